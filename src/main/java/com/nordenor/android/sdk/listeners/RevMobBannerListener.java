/*
 * Prepares a RevMob banner for one ad view and receives RevMob ad events, delegating results to an
 * anonymous BaseAdListener tagged REV_MOB.
 */
package com.nordenor.android.sdk.listeners;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.networks.adapters.RevMobViewWrapper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class RevMobBannerListener extends RevMobAdsListener {

    private final BaseAdListener adapter = new BaseAdListener(AdNetwork.REV_MOB) {};
    private AbstractAdClientView adView;
    private Context context;
    private RevMobBanner banner;
    private RevMob revMobSession;
    private String placementId;
    private RevMobViewWrapper viewWrapper;

    public RevMobBannerListener(AbstractAdClientView adClientView, Context context, String placementId, String appId, RevMobViewWrapper couple) {
        this.adView = adClientView;
        this.context = context;
        this.placementId = placementId;
        this.viewWrapper = couple;

        // With no RevMob session, it starts one with this object as listener and a 5-second
        // timeout, and preloads nothing. Otherwise it reuses the session, preloads the banner for
        // the placement and hands it to the view wrapper. context must be an Activity because of
        // the cast.
        if (RevMob.session() == null) {
            revMobSession = RevMob.startWithListenerForWrapper((Activity) context, appId, this);
            revMobSession.setTimeoutInSeconds(5);
        } else {
            revMobSession = RevMob.session();
            banner = revMobSession.preLoadBanner((Activity) context, placementId, this);
            viewWrapper.setBanner(banner);
        }
    }
}
