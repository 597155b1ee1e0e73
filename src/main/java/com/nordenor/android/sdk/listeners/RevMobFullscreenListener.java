/*
 * RevMob fullscreen variant: createAd stores a fullscreen ad in the shared field. showInterstitial
 * first lets the base class post the received report, then shows the ad if it exists.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.view.AbstractAdClientView;

@SuppressWarnings("deprecation")
public class RevMobFullscreenListener extends RevMobBaseListener {

    public RevMobFullscreenListener(AbstractAdClientView adClientView, Context context, String placementId, String appId) {
        super(adClientView, context, placementId, appId);
    }

    @Override
    protected void createAd() {
        fullscreen = revMob.createFullscreen((Activity) context, placementId, this);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        if (fullscreen != null) {
            fullscreen.show();
        }
    }
}
