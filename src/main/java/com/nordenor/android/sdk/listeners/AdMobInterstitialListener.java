/*
 * Turns AdMob interstitial callbacks into BaseAdListener calls for one ad view. A load only sets
 * the loaded flag. Opening reports the impression, leaving the app counts as a click, and closing
 * is forwarded. A failure from AdMob or from reportFailure clears the flag before the failure path
 * runs.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("UnusedDeclaration")
public class AdMobInterstitialListener extends AdListener {

    private final AbstractAdClientView adView;
    private final InterstitialAd interstitial;
    private final BaseAdListener adapter = new BaseAdListener(AdNetwork.AD_MOB) {
    };

    public AdMobInterstitialListener(AbstractAdClientView adClientView, InterstitialAd interstitial) {
        this.adView = adClientView;
        this.interstitial = interstitial;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adapter.markLoaded(adView, false);
        adapter.handleAdFailed(adView, "Error: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        // Uses interstitial.isLoaded() rather than true, so a callback that arrives before the ad
        // is ready leaves the view marked unloaded.
        adapter.markLoaded(adView, interstitial.isLoaded());
    }

    @Override
    public void onAdOpened() {
        adapter.onAdReceived(adView);
    }

    @Override
    public void onAdLeftApplication() {
        adapter.onAdClicked(adView);
    }

    @Override
    public void onAdClosed() {
        adapter.onAdClosed(adView);
    }

    public void reportFailure() {
        adapter.markLoaded(adView, false);
        adapter.handleAdFailed(adView, "onAdFailed");
    }
}
