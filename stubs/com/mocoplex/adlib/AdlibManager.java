// Stand-in for the Mocoplex Adlib ad SDK (com.mocoplex.adlib), which no registry serves. No ad
// network is reached: binding a container sends the ads handler a failure message (what -1, "No
// fill"); success would be what 1.
package com.mocoplex.adlib;

import android.content.Context;
import android.os.Handler;

public class AdlibManager {
    private Handler adsHandler;
    private AdlibAdViewContainer container;

    public AdlibManager(String apiKey) {
    }

    public void onCreate(Context context) {
    }

    public void onDestroy(Context context) {
        container = null;
    }

    public void setAdlibTestMode(boolean testMode) {
    }

    public void setAdsHandler(Handler handler) {
        adsHandler = handler;
    }

    public void bindAdsContainer(AdlibAdViewContainer container) {
        this.container = container;
        if (adsHandler != null) {
            adsHandler.obtainMessage(-1, "No fill").sendToTarget();
        }
    }

    public void destroyAdsContainer() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
