package com.nordenor.android.sdk.view.mraid;

import java.util.Locale;

/**
 * The MRAID states of an ad view.
 */
public enum AdViewState {
    LOADING,
    DEFAULT,
    EXPANDED,
    HIDDEN;

    /** The state as a JavaScript string literal, for mraid.setState. */
    public String toJsValue() {
        return "'" + name().toLowerCase(Locale.US) + "'";
    }
}
