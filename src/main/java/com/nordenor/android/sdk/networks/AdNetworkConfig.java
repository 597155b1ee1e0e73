package com.nordenor.android.sdk.networks;

import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;

/**
 * A network that gets the beacons of the ads shown too: its server and its beacons.
 */
public class AdNetworkConfig {
    private final String baseUrl;
    private final ImpressionsTrackingBean syncState;

    public AdNetworkConfig(String baseUrl, ImpressionsTrackingBean syncState) {
        this.baseUrl = baseUrl;
        this.syncState = syncState;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ImpressionsTrackingBean getSyncState() {
        return syncState;
    }
}
