package com.nordenor.android.sdk.type;

/**
 * The ad format asked of the server (ParamsType.ADTYPE).
 */
public enum AdType {
    BANNER_320X50
}
