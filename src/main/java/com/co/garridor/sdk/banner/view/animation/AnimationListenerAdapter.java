package com.co.garridor.sdk.banner.view.animation;

import android.view.animation.Animation;

import com.co.garridor.sdk.banner.model.dto.BannerCounts;

/**
 * An animation listener that does nothing until overridden, holding the build's counts.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	protected final BannerCounts counts;

	public AnimationListenerAdapter(BannerCounts counts) {
		this.counts = counts;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
