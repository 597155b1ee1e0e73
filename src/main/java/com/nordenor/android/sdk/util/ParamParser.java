package com.nordenor.android.sdk.util;

import com.nordenor.android.sdk.type.ParamsType;

import java.util.Map;

/**
 * An ad view's configuration (AdClientView.setConfiguration) and the values read from it.
 */
public class ParamParser {
    private final Map<ParamsType, Object> params;

    public ParamParser(Map<ParamsType, Object> params) {
        this.params = params;
    }

    public Map<ParamsType, Object> getParams() {
        return params;
    }

    public String getAdServerUrl() {
        Object url = params.get(ParamsType.AD_SERVER_URL);
        return url == null ? null : url.toString();
    }

    /**
     * Seconds between two banners; 0 when not set, and then a banner stays until the next launch.
     */
    public int getRefreshInterval() {
        Object seconds = params.get(ParamsType.REFRESH_INTERVAL);
        return seconds == null ? 0 : Integer.parseInt(seconds.toString());
    }
}
