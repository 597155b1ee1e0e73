/*
 * A BaseAdListener tagged INNERACTIVE for Inneractive banner callbacks on one ad view. Its loaded
 * flag starts false, and the visibility flag comes from the caller.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inneractive.api.ads.sdk.InneractiveAdView;

public class InneractiveBannerListener extends BaseAdListener implements InneractiveAdView.InneractiveBannerAdListener {

    private final AbstractAdClientView adView;
    private boolean loaded = false;
    private boolean visible;

    public InneractiveBannerListener(AbstractAdClientView adClientView, boolean visible) {
        super(AdNetwork.INNERACTIVE);
        this.adView = adClientView;
        this.loaded = false;
        this.visible = visible;
    }

}
