// Stand-in for the Mocoplex Adlib ad SDK (com.mocoplex.adlib), which no registry serves: the base of one
// network's banner view. Adlib's mediation between networks is not rebuilt: a view that got an ad shows,
// one that failed hides.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SubAdlibAdViewCore extends RelativeLayout {
    public SubAdlibAdViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks the network for an ad. */
    public void query() {
    }

    public void queryAd() {
    }

    public void gotAd() {
        setVisibility(VISIBLE);
    }

    public void failed() {
        setVisibility(GONE);
    }

    public void clearAdView() {
        removeAllViews();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
