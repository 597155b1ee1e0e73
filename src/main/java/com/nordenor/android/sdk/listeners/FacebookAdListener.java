/*
 * Routes Facebook ad callbacks into BaseAdListener under AdNetwork.FACEBOOK. A load reports the ad
 * as received, an error reports a failure and a click reports a click.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookAdListener extends BaseAdListener implements AdListener {

	private final AbstractAdClientView adClientView;

	public FacebookAdListener(AbstractAdClientView view) {
		super(AdNetwork.FACEBOOK);
		this.adClientView = view;
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// The SDK's message is prefixed with "Error: " before it reaches the shared failure
		// handling.
		handleAdFailed(adClientView, "Error: " + adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		onAdReceived(adClientView);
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
}
