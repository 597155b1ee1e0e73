/*
 * Receives NativeX ad events and session callbacks for one ad view and placement id. It delegates
 * to an anonymous BaseAdListener tagged NATIVEX because it does not inherit from that class.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class NativeXListener implements OnAdEventV2, SessionListener {

    //No method needs to be overridden in this adapter.
    private final BaseAdListener listenerAdapter = new BaseAdListener(AdNetwork.NATIVEX) {
    };
    private AbstractAdClientView adView;
    private String placementId;

    public NativeXListener(AbstractAdClientView adClientView, String placement) {
        this.adView = adClientView;
        this.placementId = placement;
    }

}
