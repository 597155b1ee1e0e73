// Stand-in for the AdPie ad SDK (com.gomfactory.adpie), which no registry serves: keeps the app id.
package com.gomfactory.adpie.sdk;

import android.content.Context;

public class AdPieSDK {
    private static final AdPieSDK instance = new AdPieSDK();
    private String appId;

    public static AdPieSDK getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, String appId) {
        this.appId = appId;
    }

    public synchronized boolean isInitialized() {
        return appId != null;
    }
}
