/*
 * A BaseAdListener tagged SMAATO that receives Smaato VAST video callbacks for the ad view it
 * keeps.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.video.VASTAdListener;

public class SmaatoVastListener extends BaseAdListener implements VASTAdListener {

    private final AbstractAdClientView adView;

    public SmaatoVastListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adView = adClientView;
    }

}
