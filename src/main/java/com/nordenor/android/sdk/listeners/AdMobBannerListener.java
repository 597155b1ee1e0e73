/*
 * Passes Google Mobile Ads banner events to a BaseAdListener tagged AD_MOB. A load failure goes to
 * handleAdFailed with the error code, a load goes to onAdReceived, and an opened ad counts as a
 * click.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.google.android.gms.ads.AdListener;

@SuppressWarnings("UnusedDeclaration")
public class AdMobBannerListener extends AdListener {

    private final AbstractAdClientView adView;
    /**
     * BaseAdListener is abstract, so an empty anonymous subclass is used; this class already
     * extends AdListener, so it delegates instead of inheriting.
     */
    private final BaseAdListener adapter = new BaseAdListener(AdNetwork.AD_MOB) {};

    public AdMobBannerListener(AbstractAdClientView adClientView) {
        this.adView = adClientView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adapter.handleAdFailed(adView, "Error: " + errorCode);
    }

    @Override
    public void onAdLoaded() {
        adapter.onAdReceived(adView);
    }

    @Override
    public void onAdOpened() {
        adapter.onAdClicked(adView);
    }
}
