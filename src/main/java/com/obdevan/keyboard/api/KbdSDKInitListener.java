package com.obdevan.keyboard.api;

/**
 * Told once when KbdAPI.doInitSDK has finished, with the result of the remote config load.
 */
public interface KbdSDKInitListener {
    void onInitialized(boolean success);
}
