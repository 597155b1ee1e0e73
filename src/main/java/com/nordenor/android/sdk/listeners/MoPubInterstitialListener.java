/*
 * A BaseAdListener tagged MO_PUB that receives MoPub interstitial callbacks and keeps the ad view
 * those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialListener extends BaseAdListener implements MoPubInterstitial.InterstitialAdListener {

    private final AbstractAdClientView adView;

    public MoPubInterstitialListener(final AbstractAdClientView adClientView) {
        super(AdNetwork.MO_PUB);
        this.adView = adClientView;
    }

}
