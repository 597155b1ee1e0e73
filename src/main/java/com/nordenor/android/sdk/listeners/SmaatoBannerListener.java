/*
 * A BaseAdListener tagged SMAATO that receives Smaato alert banner state callbacks and keeps the
 * ad view they concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.AlertBannerStateListener;

@SuppressWarnings("UnusedDeclaration")
public class SmaatoBannerListener extends BaseAdListener implements AlertBannerStateListener {

    private final AbstractAdClientView adView;

    public SmaatoBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adView = adClientView;
    }

}
