/*
 * A BaseAdListener tagged ADIQUITY that serves as the AdIquity in-app ad listener and keeps the ad
 * view those events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.adiquity.android.adlistener.AdIquityInAppAdListener;

public class AdIquityListener extends BaseAdListener implements AdIquityInAppAdListener {

    private final AbstractAdClientView adView;

    public AdIquityListener(AbstractAdClientView adClientView) {
        super(AdNetwork.ADIQUITY);
        this.adView = adClientView;
    }

}
