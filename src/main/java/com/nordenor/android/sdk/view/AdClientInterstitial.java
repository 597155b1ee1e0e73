/*
 * Interstitial form of the ad view: flagged as interstitial at construction, with load and show as
 * plain wrappers.
 */
package com.nordenor.android.sdk.view;

import android.content.Context;

public class AdClientInterstitial extends AdClientView {
	public AdClientInterstitial(Context context) {
		super(context);
		this.setInterstitial(true);
	}
	
	public void load() {
		super.loadAd();
	}

	public void show() {
		super.showAd();
	}
}
