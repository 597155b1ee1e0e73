// Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry serves. No ad network is reached:
// once attached to a window the banner answers "no fill".
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
    public static final int NO_FILL = 200;

    private CaulyAdViewListener listener;
    private boolean destroyed;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFailedToReceiveAd(CaulyAdView.this, NO_FILL, "No fill");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
