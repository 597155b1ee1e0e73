package com.obdevan.keyboard.api;

/**
 * Result of a Dable banner load: the ad as JSON, or "" on failure.
 */
public interface DableAdLoaderListener {
    void onLoad(boolean isSuccess, String dableAdJson);
}
