/*
 * A BaseAdListener tagged START_APP that receives StartApp banner callbacks and keeps the ad view
 * those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.startapp.android.publish.banner.BannerListener;

@SuppressWarnings("UnusedDeclaration")
public class StartAppBannerListener extends BaseAdListener implements BannerListener
{
    private final AbstractAdClientView adView;

    public StartAppBannerListener(AbstractAdClientView adClientView)
    {
        super(AdNetwork.START_APP);
        this.adView = adClientView;
    }

}
