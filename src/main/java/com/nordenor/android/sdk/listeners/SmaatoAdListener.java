/*
 * A BaseAdListener tagged SMAATO that receives Smaato ad callbacks and banner state changes and
 * keeps the ad view they concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;

@SuppressWarnings("UnusedDeclaration")
public class SmaatoAdListener extends BaseAdListener implements AdListenerInterface, BannerStateListener {
    
    private final AbstractAdClientView adView;
    
    public SmaatoAdListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adView = adClientView;
    }
}
