/*
 * Forwards MobVista load results for one view: onReceived shows the ad and reports it, and
 * onFailed runs the failure path with the default message.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;

@SuppressWarnings("UnusedDeclaration")
public class MobVistaListener extends BaseAdListener {

    private final AbstractAdClientView adView;

    public MobVistaListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MOBVISTA);
        this.adView = adClientView;
    }

    public void onReceived() {
        onAdReceived(adView);
    }

    public void onFailed() {
        onAdFailed(adView);
    }

}
