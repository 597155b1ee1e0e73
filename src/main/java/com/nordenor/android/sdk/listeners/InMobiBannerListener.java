/*
 * Bridges InMobi banner callbacks into BaseAdListener under AdNetwork.IN_MOBI_V3 and adds a
 * 5-second load timer. The caller starts it with startTimeout. Load success, load failure and
 * timer expiry are the three possible outcomes, and whichever comes first calls cancelTimeout, so
 * only that outcome reaches the base class. Leaving the app counts as a click; other events are
 * only logged.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public class InMobiBannerListener extends BaseAdListener
        implements InMobiBanner.BannerAdListener {
    private final AbstractAdClientView adClientView;

    /**
     * Latches to true on the first load outcome and is never reset, so one instance handles one
     * load attempt.
     */
    private boolean loadFinished = false;

    public InMobiBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.IN_MOBI_V3);
        this.adClientView = adClientView;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdLoadSucceeded", null);
        // A success that arrives after the timer has fired, or after a failure, is dropped here.
        if (!loadFinished) {
            cancelTimeout();
            onAdReceived(adClientView);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdLoadFailed", null);
        if (!loadFinished) {
            cancelTimeout();
            handleAdFailed(adClientView, inMobiAdRequestStatus.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdDisplayed", null);
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdDismissed", null);
    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdInteraction", null);
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        AdLog.debug("AdClientSDK", "[InMobi] onUserLeftApplication", null);
        // For this banner, leaving the application is the event that is reported as a click.
        onAdClicked(adClientView);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        AdLog.debug("AdClientSDK", "[InMobi] onAdRewardActionCompleted", null);
    }

    private void handleLoadFailure(String errorMessage) {
        if (!loadFinished) {
            cancelTimeout();
            handleAdFailed(adClientView, errorMessage);
        }
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds this
     * listener; that thread must have a Looper.
     */
    Handler handler = new Handler();

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread after the delay and passes through the same
            // loadFinished guard as SDK failures.
            handleLoadFailure("");
        }
    };

    public void startTimeout() {
        // The delay is 5000 ms. removeCallbacks in cancelTimeout drops every pending post of this
        // Runnable.
        handler.postDelayed(timeoutTask, 5000);
    }

    public void cancelTimeout() {
        loadFinished = true;
        handler.removeCallbacks(timeoutTask);
    }
}
