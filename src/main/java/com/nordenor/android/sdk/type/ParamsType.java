package com.nordenor.android.sdk.type;

/**
 * Keys of an AdClientView's configuration. Each is sent to the ad server under its URL field, except
 * AD_SERVER_URL, the address the requests go to.
 */
public enum ParamsType {
    KEY("key"),
    AD_SERVER_URL("adServerUrl"),
    REFRESH_INTERVAL("refreshInterval"),
    ADTYPE("adType"),
    TEXT_ALIGN("textAlign"),
    VIEW_BACKGROUND("viewBackground");

    private final String urlField;

    ParamsType(String urlField) {
        this.urlField = urlField;
    }

    public String getUrlField() {
        return urlField;
    }
}
