/*
 * Watches the ad view's touches and decides when a tap counts as an ad click that must be
 * synchronized. On ACTION_UP, if the view has a current ad network the click is synchronized at
 * once; otherwise a delayed message is queued on this Handler, and handleMessage synchronizes only
 * if none of the click, close or open callbacks set its flag during the wait. onOpenFired can
 * synchronize right away and set its flag, so the delayed check then skips. The flags are cleared
 * whenever a new check starts, so callbacks only count if they arrive after the tap's ACTION_UP.
 */
package com.nordenor.android.sdk.synchronization;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * Watches touches on the ad view. After a tap it waits a short time and synchronizes a click
 * unless the ad itself reported a click, close or open in the meantime.
 */
public class ClickSynchronizationListener extends Handler implements View.OnTouchListener {
    /**
     * Set true when a delayed check is queued and back to false once handleMessage has run it.
     */
    private boolean waitingForClickCheck = false;
    private boolean firedClose;
    private boolean firedClick;
    private boolean firedOpen;
    /**
     * Touch coordinates from ACTION_DOWN and ACTION_UP in view pixels, compared only by the swipe
     * checks.
     */
    private float downX, upX, downY, upY;
    private AbstractAdClientView adView;

    public ClickSynchronizationListener(AbstractAdClientView adView) {
        this.adView = adView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            return false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (adView != null) {
                if (adView.getCurrentAdNetwork() != null) {
                    // With a current ad network there is no waiting and no swipe filtering.
                    SynchronizationHelper.synchronizeClick(adView);
                } else {
                    upX = motionEvent.getX();
                    upY = motionEvent.getY();
                    // for MRAID interstitials a swipe is not treated as a click
                    if (!adView.getMraidBridge().getState().isInterstitial
                            || (!isSwipedHorizontally() && !isSwipedVertically())) {
                        startClickCheck();
                    }
                }
            }
            return false;
        } else {
            // DOWN and UP return false so the view still handles them; only ACTION_MOVE is
            // consumed.
            return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        }
    }

    private boolean isSwipedHorizontally() {
        float deltaX = downX - upX;
        // Example: down at x=300 and up at x=150 gives |150| > 100, a swipe; a move of exactly 100
        // is not.
        return Math.abs(deltaX) > 100;
    }

    private boolean isSwipedVertically() {
        float deltaY = downY - upY;
        return Math.abs(deltaY) > 100;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AdLog.debug("AdClientSDK",
                " AdClientSynchronizationListener: make check for click "
                        + ", fired click=" + firedClick
                        + " , fired close=" + firedClose,
                null);
        // Any flag set during the wait means the ad reported its own event, so no click is
        // synthesized.
        if (!firedClick && !firedClose && !firedOpen) {
            synchronizeClick();
        }
        waitingForClickCheck = false;
    }

    private void startClickCheck() {
        waitingForClickCheck = true;
        firedClick = false;
        firedClose = false;
        firedOpen = false;
        // Drops an earlier queued check, so two taps within 500 ms give one check timed from the
        // later tap.
        cancelClickCheck();
        // Message code 0 is the same code hasMessages and removeMessages look for.
        sendEmptyMessageDelayed(0, 500);
    }

    public void cancelClickCheck() {
        if (hasMessages(0)) {
            removeMessages(0);
        }
    }

    public void onClickFired() {
        AdLog.debug("AdClientSDK", " AdClientSynchronizationListener: fired click", null);
        firedClick = true;
    }

    public void onCloseFired() {
        AdLog.debug("AdClientSDK", " AdClientSynchronizationListener: fired close", null);
        firedClose = true;
    }

    public void onOpenFired() {
        AdLog.debug("AdClientSDK", " AdClientSynchronizationListener: fired open", null);
        // Synchronizes at most once per check window, and firedOpen stops the pending delayed
        // check from sending the same click again.
        if (!firedClick && !firedClose && !firedOpen) {
            firedOpen = true;
            synchronizeClick();
        }
    }
    private void synchronizeClick() {
        SynchronizationHelper.synchronizeClick(adView);
    }
}
