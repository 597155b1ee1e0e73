/*
 * A BaseAdListener tagged MOB_FOX_2 that receives MobFox banner callbacks and keeps the ad view
 * those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.mobfox.sdk.bannerads.BannerListener;

@SuppressWarnings("UnusedDeclaration")
public class MobFoxBannerListener extends BaseAdListener implements BannerListener {

    private AbstractAdClientView adView;

    public MobFoxBannerListener(final AbstractAdClientView adClientView) {
        super(AdNetwork.MOB_FOX_2);
        this.adView = adClientView;
    }
}
