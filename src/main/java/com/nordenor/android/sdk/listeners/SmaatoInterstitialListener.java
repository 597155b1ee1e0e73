/*
 * A BaseAdListener tagged SMAATO that receives Smaato interstitial callbacks and keeps the ad view
 * they concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoInterstitialListener extends BaseAdListener implements InterstitialAdListener {

    private final AbstractAdClientView adView;

    public SmaatoInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adView = adClientView;
    }

}
