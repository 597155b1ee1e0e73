/*
 * Routes Facebook interstitial callbacks into BaseAdListener under AdNetwork.FACEBOOK. Unlike the
 * banner listener, a load only marks the view as loaded. The ad counts as received when it is
 * displayed, and a dismissal reports a close.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener extends BaseAdListener
		implements InterstitialAdListener{

	private final AbstractAdClientView adClientView;

	public FacebookInterstitialListener(AbstractAdClientView view) {
		super(AdNetwork.FACEBOOK);
		this.adClientView = view;
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		handleAdFailed(adClientView, "Error: " + adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Passing true records that the interstitial is ready without reporting it as received;
		// that report waits for onInterstitialDisplayed.
		markLoaded(adClientView, true);
	}

	@Override
	public void onAdClicked(Ad ad) {
		onAdClicked(adClientView);
	}

	/**
	 * Impressions are not forwarded.
	 */
	@Override
	public void onLoggingImpression(Ad ad) {
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		onAdReceived(adClientView);
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		onAdClosed(adClientView);
	}

}
