/*
 * Extends the In Loco Media ad view listener, holding a BaseAdListener tagged
 * AdNetwork.IN_LOCO_MEDIA and the view from the constructor; no callbacks are overridden.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inlocomedia.android.ads.AdViewListener;

public class InLocoMediaAdViewListener extends AdViewListener {

    private final BaseAdListener adType = new BaseAdListener(AdNetwork.IN_LOCO_MEDIA) {};
    private final AbstractAdClientView adClientView;

    public InLocoMediaAdViewListener(AbstractAdClientView adClientView){
        this.adClientView = adClientView;
    }
}
