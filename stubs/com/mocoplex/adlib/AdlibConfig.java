// Stand-in for the Mocoplex Adlib ad SDK (com.mocoplex.adlib), which no registry serves. No ad server
// is reached: a network view's impressions and clicks go to the Android log.
package com.mocoplex.adlib;

import android.util.Log;

public class AdlibConfig {
    private static final AdlibConfig instance = new AdlibConfig();

    public static AdlibConfig getInstance() {
        return instance;
    }

    public void bannerImp(SubAdlibAdViewCore view) {
        Log.i("AdlibConfig", "impression " + view.getClass().getSimpleName());
    }

    public void bannerClk(SubAdlibAdViewCore view) {
        Log.i("AdlibConfig", "click " + view.getClass().getSimpleName());
    }
}
