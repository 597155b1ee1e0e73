/*
 * Bridges InMobi interstitial callbacks into BaseAdListener under AdNetwork.IN_MOBI_V3, with a
 * 5-second load timer started by startTimeout. A load success marks the view as loaded, while a
 * display reports it as received. Load success, load failure and timer expiry share the
 * loadFinished latch, so the first one to arrive wins. Dismissal reports a close, and leaving the
 * app reports a click.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialListener extends BaseAdListener
        implements InMobiInterstitial.InterstitialAdListener {
    private final AbstractAdClientView adClientView;

    /**
     * Set by cancelTimeout and never reset; it gates load success, load failure and timer expiry
     * but not display.
     */
    private boolean loadFinished = false;

    public InMobiInterstitialListener(AbstractAdClientView adClientView) {
        super(AdNetwork.IN_MOBI_V3);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdDisplayed", null);
        // Not guarded by loadFinished, so every display reports a received ad; the cancel call
        // also stops a timer that is still pending.
        cancelTimeout();
        onAdReceived(adClientView);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdDismissed", null);
        onAdClosed(adClientView);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial,
                                          Map<Object, Object> map) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdRewardActionCompleted", null);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial,
                                Map<Object, Object> map) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdInteraction", null);
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdLoadSucceeded", null);
        if (!loadFinished) {
            cancelTimeout();
            // Success only marks the view as loaded; onAdReceived comes later from onAdDisplayed.
            markLoaded(adClientView, true);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial,
                               InMobiAdRequestStatus inMobiAdRequestStatus) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdLoadFailed", null);
        // Delegates to handleLoadFailure, which applies the same first-outcome guard as the timer.
        handleLoadFailure(inMobiAdRequestStatus.getMessage());
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        AdLog.debug("AdClientSDK", "[InMobi] onUserLeftApplication", null);
        onAdClicked(adClientView);
    }

    private void handleLoadFailure(String errorMessage) {
        if (!loadFinished) {
            cancelTimeout();
            handleAdFailed(adClientView, errorMessage);
        }
    }

    /**
     * Bound to the looper of the constructing thread, which must have one; the timeout task runs
     * on that thread.
     */
    Handler handler = new Handler();

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reached after 5000 ms if no load outcome has cancelled the timer.
            handleLoadFailure("");
        }
    };

    public void startTimeout() {
        // Posting twice queues the same Runnable twice. cancelTimeout removes both, and the latch
        // stops a second failure report.
        handler.postDelayed(timeoutTask, 5000);
    }

    public void cancelTimeout() {
        loadFinished = true;
        handler.removeCallbacks(timeoutTask);
    }
}
