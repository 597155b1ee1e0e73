/*
 * Handles AirPush ads with a 5000 ms timeout: the constructor posts a task that reports failure
 * unless handleAdReceived cancels it first. The view is held weakly, so a view collected before
 * the timeout gets no report.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.znhf.vxpn203683.AdListener;

import java.lang.ref.WeakReference;

public class AirPushListener extends BaseAdListener implements AdListener {

    private boolean timedOut = false;
    /**
     * new Handler() binds to the looper of the constructing thread, so the listener must be built
     * on a thread that has a Looper, and the timeout runs there.
     */
    private Handler timeoutHandler = new Handler();
    private final WeakReference<AbstractAdClientView> viewRef;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The empty message is not null, so handleAdFailed keeps it and registers an error
            // statistic, because "" does not contain NO_AD_AVAILABLE.
            failWithMessage("");
        }
    };

    public AirPushListener(AbstractAdClientView adClientView) {
        super(AdNetwork.AIR_PUSH);
        viewRef = new WeakReference<AbstractAdClientView>(adClientView);
        scheduleTimeout();
    }

    @Override
    public void handleAdReceived(AbstractAdClientView adClientView, boolean skipOnImpression) {
        // A loaded ad ends the wait, so the timeout reports no failure for it.
        cancelTimeout();
        super.handleAdReceived(adClientView, skipOnImpression);
    }

    private void failWithMessage(String message) {
        // timedOut limits the failure report to one.
        if (!timedOut) {
            timedOut = true;
            cancelTimeout();
            AbstractAdClientView adClientView = viewRef.get();
            if (adClientView != null) {
                handleAdFailed(adClientView, message);
            }
        }
    }

    private void scheduleTimeout() {
        timeoutHandler.postDelayed(timeoutTask, 5000);
    }

    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }
}
