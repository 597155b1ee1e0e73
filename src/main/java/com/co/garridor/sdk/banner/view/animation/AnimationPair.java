/*
 * Holds the in and out animation sets chosen together, as from AnimationFactory; each field stays
 * null until its setter is called.
 */
package com.co.garridor.sdk.banner.view.animation;

import android.view.animation.AnimationSet;

public class AnimationPair {
	AnimationSet inAnimation;
	AnimationSet outAnimation;
	
	public AnimationSet getInAnimation() {
		return inAnimation;
	}
	public AnimationSet getOutAnimation() {
		return outAnimation;
	}
	public void setInAnimation(AnimationSet inAnimation) {
		this.inAnimation = inAnimation;
	}
	public void setOutAnimation(AnimationSet outAnimation) {
		this.outAnimation = outAnimation;
	}
}
