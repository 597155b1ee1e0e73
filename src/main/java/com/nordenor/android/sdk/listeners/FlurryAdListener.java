/*
 * Declares a listener for Flurry banner and interstitial ads that stores the view and tags its
 * BaseAdListener state with AdNetwork.FLURRY; it adds no callback bodies of its own.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class FlurryAdListener extends BaseAdListener
		implements FlurryAdBannerListener, FlurryAdInterstitialListener {

	private final AbstractAdClientView adClientView;

	public FlurryAdListener(AbstractAdClientView adClientView) {
		super(AdNetwork.FLURRY);
		this.adClientView = adClientView;
	}
}
