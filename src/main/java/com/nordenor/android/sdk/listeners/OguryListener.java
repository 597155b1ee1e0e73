/*
 * A BaseAdListener tagged OGURY that keeps the ad view its events concern.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class OguryListener extends BaseAdListener {

    AbstractAdClientView adView;

    public OguryListener(AbstractAdClientView adClientView) {
        super(AdNetwork.OGURY);
        adView = adClientView;
    }

}
