/*
 * Shared handling of ad network callbacks for an AbstractAdClientView. On success the view is
 * shown and the impression is synchronized. On failure the view is notified, an error statistic is
 * recorded and the next ad is requested. Clicks are synchronized and closes forwarded. Each log
 * line names the network given at construction, and network listeners map their own events onto
 * these methods.
 */
package com.nordenor.android.sdk.listeners;

import android.view.View;

import com.nordenor.android.sdk.synchronization.SynchronizationHelper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.statistic.StatisticEvent;

public abstract class BaseAdListener {

    private final AdNetwork adNetwork;

    public BaseAdListener(AdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void onAdReceived(final AbstractAdClientView adClientView) {
        handleAdReceived(adClientView, false);
    }

    /**
     * An interstitial, or a banner whose switchAd() returns true, is made visible, and the
     * impression is reported unless skipOnImpression is set. Otherwise the banner is excluded and
     * the next ad requested. A null view only logs a warning.
     */
    public void handleAdReceived(final AbstractAdClientView adClientView, boolean skipOnImpression) {
        if (adClientView == null) {
            AdLog.warn("AdClientSDK", "No source view found. Aborting impression synchronization", null);
        } else {
            AdLog.info("AdClientSDK", "(" + adNetwork.name() + ")Successful ad request...", null);
            if (adClientView.isInterstitial() || adClientView.switchAd()) {
                adClientView.setVisibility(View.VISIBLE);
                if (!skipOnImpression) {
                    reportImpression(adClientView);
                }
            } else {
                adClientView.excludeCurrentBanner();
                adClientView.rushForNextAd();
            }
            adClientView.setAfterBannerClick(false);
        }
    }

    /**
     * Requires a non-null view. It sets the loaded flag and fires the loading callback with null
     * as its argument.
     */
    public void markLoaded(AbstractAdClientView adClientView, boolean loaded) {
        adClientView.setAdLoaded(loaded);
        adClientView.adLoadingCallback(null);
    }

    public void reportImpression(final AbstractAdClientView adClientView) {
        adClientView.adReceivedCallback();
        AdLog.info("AdClientSDK", "(" + adNetwork.name() + ")Informing server for successful...", null);
        SynchronizationHelper.synchronizeImpression(adClientView);
    }

    public void onAdFailed(final AbstractAdClientView adClientView) {
        handleAdFailed(adClientView, null);
    }

    public void handleAdFailed(final AbstractAdClientView adClientView, String message) {
        if (adClientView == null) {
            AdLog.warn("AdClientSDK", "No source view found. Aborting impression synchronization", null);
        } else {
            if (message == null) {
                message = "Failed to receive Ad";
            }

            adClientView.setAdLoaded(false);
            adClientView.adFailedToReceiveCallback(6, message, null, false);
            AdLog.error("AdClientSDK", message, null);
            //No error statistic is registered when no ad was available.
            if (!message.contains("NO_AD_AVAILABLE")) {
                adClientView.getStatisticWorker().registerEvent(adClientView.getContext(), StatisticEvent.STATISTIC_EVENT_AD_ERROR, message);
            }
            AdLog.info("AdClientSDK", "(" + adNetwork.name() + ")Informing server for unsuccessful request", null);
            // A failure always excludes the banner and requests the next ad, whereas a success
            // does this only when switchAd() refuses.
            adClientView.excludeCurrentBanner();
            adClientView.rushForNextAd();
            adClientView.setAfterBannerClick(false);
        }
    }

    public void onAdClicked(AbstractAdClientView adClientView) {
        // Only banners record the after-click state. For every ad the keyboard is hidden before
        // the click is synchronized.
        if (!adClientView.isInterstitial()) {
            adClientView.setAfterBannerClick(true);
        }
        Util.hideKeyboard(adClientView);
        SynchronizationHelper.synchronizeClick(adClientView);
    }

    public void onAdClosed(AbstractAdClientView adClientView) {
        adClientView.adClosedCallback();
    }

}
