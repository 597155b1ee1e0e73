package com.co.garridor.sdk.api;

import android.content.Intent;

/**
 * An interstitial ad handed out to the host: the intent that shows it.
 */
public class InterstitialAdInfo {
	private final Intent intent;

	public InterstitialAdInfo(Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
