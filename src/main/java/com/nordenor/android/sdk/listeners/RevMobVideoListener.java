package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.view.AbstractAdClientView;

@SuppressWarnings("deprecation")
public class RevMobVideoListener extends RevMobBaseListener {

    public RevMobVideoListener(AbstractAdClientView adClientView, Context context, String placementId, String appId) {
        super(adClientView, context, placementId, appId);
    }

    @Override
    protected void createAd() {
        // Stores the video in the shared fullscreen field, so the null checks in showInterstitial
        // cover it.
        fullscreen = revMob.createVideo((Activity) context, placementId, this);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        // Requires createAd to have run, just as the fullscreen variant does.
        if (fullscreen != null) {
            fullscreen.showVideo();
        }
    }
}
