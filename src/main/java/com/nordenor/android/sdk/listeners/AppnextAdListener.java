/*
 * Adapts Appnext SDK callbacks to the shared BaseAdListener handling, tagging each event with
 * AdNetwork.APPNEXT and the view given at construction. The click, close, error, load and open
 * callbacks map one-to-one onto onAdClicked, onAdClosed, handleAdFailed, markLoaded and
 * onAdReceived.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class AppnextAdListener extends BaseAdListener implements OnAdClicked, OnAdClosed, OnAdError, OnAdLoaded, OnAdOpened {

    /**
     * The view that every forwarded event is reported against; it is set once, in the constructor.
     */
    AbstractAdClientView adClientView;

    public AppnextAdListener(AbstractAdClientView adClientView) {
        super(AdNetwork.APPNEXT);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked(this.adClientView);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed(this.adClientView);
    }

    @Override
    public void onAdError(String error) {
        super.handleAdFailed(this.adClientView, error);
    }

    @Override
    public void onAdLoaded(String s) {
        // The string from the SDK is ignored, and loading only marks the view as loaded;
        // onAdReceived is reported from adOpened instead.
        super.markLoaded(this.adClientView, true);
    }

    @Override
    public void adOpened() {
        super.onAdReceived(this.adClientView);
    }
}
