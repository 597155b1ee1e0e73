/*
 * Callback reporting, with one boolean, whether a banner ad loaded successfully.
 */
package com.obdevan.keyboard.finead.banner;

public interface AdLoadListener {
    public void onAdLoaded(boolean result);
}
