/*
 * Shared setup for RevMob fullscreen-style ads. The constructor starts or reuses a RevMob session
 * and calls createAd only when a session already exists; subclasses override createAd to fill the
 * fullscreen field. showInterstitial posts an onAdReceived report through the view, but only when
 * that field is set.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class RevMobBaseListener extends RevMobAdsListener {

    private final BaseAdListener listenerAdapter = new BaseAdListener(AdNetwork.REV_MOB) {
    };
    protected AbstractAdClientView adView;
    protected Context context;
    protected String placementId;
    protected RevMob revMob;
    protected RevMobFullscreen fullscreen;

    public RevMobBaseListener(AbstractAdClientView adClientView, Context context, String placementId, String appId) {
        this.adView = adClientView;
        this.context = context;
        this.placementId = placementId;

        // A new session gets a 3-second timeout and createAd is not called, so fullscreen stays
        // null and showInterstitial reports nothing. context must be an Activity because of the
        // cast.
        if (RevMob.session() == null) {
            revMob = RevMob.startWithListenerForWrapper((Activity) context, appId, this);
            revMob.setTimeoutInSeconds(3);
        } else {
            revMob = RevMob.session();
            createAd();
        }
    }

    // Only logs here; subclasses replace it to create the actual ad.
    protected void createAd() {
        AdLog.info("AdClientSDK", "createInt", null);
    }

    public void showInterstitial() {
        AdLog.info("AdClientSDK", "showInterstitial", null);
        if (fullscreen != null) {
            adView.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listenerAdapter.onAdReceived(adView);
                }
            });
        }
    }
}
