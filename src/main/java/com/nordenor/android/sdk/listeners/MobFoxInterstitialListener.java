/*
 * A BaseAdListener tagged MOB_FOX_2 that receives MobFox interstitial callbacks and keeps the ad
 * view those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class MobFoxInterstitialListener extends BaseAdListener implements InterstitialAdListener {

    private AbstractAdClientView adView;

    public MobFoxInterstitialListener(final AbstractAdClientView adClientView) {
        super(AdNetwork.MOB_FOX_2);
        this.adView = adClientView;
    }

}
