package com.nordenor.android.sdk.view.mraid;

import java.util.Locale;

/**
 * Where an MRAID ad is placed: in the content, or over it.
 */
public enum PlacementType {
    INLINE,
    INTERSTITIAL;

    public String toJsValue() {
        return "'" + name().toLowerCase(Locale.US) + "'";
    }
}
