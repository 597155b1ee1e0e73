/*
 * Keeps an exit-screen banner in place across detach: clearView is a no-op, so detaching frees
 * nothing. On each attach the base sizing runs, then the base clear, then the banner image is
 * reloaded from the cache, and gaining window focus is passed to the exit listener.
 */
package com.co.garridor.sdk.banner.view.ad;

import android.content.Context;

import com.co.garridor.sdk.util.AdErrorReporter;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.exit.view.ExitAdImageView;
import com.co.garridor.sdk.model.AdBasicDTO;

public class ExitBannerView extends BannerAdView2{
    private ExitAdImageView.ExitAdListener exitListener;
    private AdBasicDTO lastAd;
    
    public ExitBannerView(Context context, AdBasicDTO adInfo, ExitAdImageView.ExitAdListener exitListener) {
        super(context, adInfo);
        this.exitListener = exitListener;
    }
    
    @Override
    public void clearView() {
        Logger.trace("no clear action");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls the base clear directly, since this class's own clearView does nothing.
        super.clearView();
        attachBannerImage();
        
        // Compares references, so the report is sent once per ad object, not on every re-attach.
        if ( lastAd != adInfo) {
            lastAd = adInfo;
            AdErrorReporter.report(context, adInfo, "");
        }//if end
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            if (exitListener != null) {
                exitListener.onWindowFocused();
            }//if end
        }// if end
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
