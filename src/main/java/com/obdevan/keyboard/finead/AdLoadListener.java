/*
 * Callback pair reporting whether an ad load succeeded or failed.
 */
package com.obdevan.keyboard.finead;

public interface AdLoadListener {

    void onLoadAdSuccess() ;
    void onLoadAdFail() ;
}
