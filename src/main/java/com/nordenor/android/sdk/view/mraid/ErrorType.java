package com.nordenor.android.sdk.view.mraid;

/**
 * The MRAID events the native side fires into the ad: "ready" and "error".
 */
public enum ErrorType {
    READY,
    ERROR
}
