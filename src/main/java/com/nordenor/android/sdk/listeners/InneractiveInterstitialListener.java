/*
 * A BaseAdListener tagged INNERACTIVE that receives Inneractive interstitial callbacks and keeps
 * the ad view those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;

@SuppressWarnings("UnusedDeclaration")
public class InneractiveInterstitialListener extends BaseAdListener implements InneractiveInterstitialView.InneractiveInterstitialAdListener {

    private final AbstractAdClientView adView;

    public InneractiveInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.INNERACTIVE);
        this.adView = adClientView;
    }

}
