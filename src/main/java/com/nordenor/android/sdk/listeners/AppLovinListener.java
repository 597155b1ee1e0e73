/*
 * A BaseAdListener tagged APPLOVIN that receives AppLovin click, display, load and video playback
 * callbacks and keeps the ad view those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinListener extends BaseAdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener {

    private AbstractAdClientView adView;

    public AppLovinListener(AbstractAdClientView adClientView) {
        super(AdNetwork.APPLOVIN);
        this.adView = adClientView;
    }

}
