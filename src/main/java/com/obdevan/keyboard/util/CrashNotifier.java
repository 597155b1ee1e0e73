/*
 * Holds one static listener, which each registerSdkListener call replaces, and passes every
 * non-null exception from sendCrash to it; with no listener set, the exception is dropped.
 */
package com.obdevan.keyboard.util;

// Forwards SDK exceptions to the registered listener
public class CrashNotifier {

    public static final String TAG = "x";

    public static CrashListener keyboarSDKLIstener;

    public static void registerSdkListener(CrashListener mApiCallbackListener) {
        keyboarSDKLIstener = mApiCallbackListener;
    }

    public static void sendCrash(Exception e) {
        if (keyboarSDKLIstener != null && e != null) {

            keyboarSDKLIstener.onSendCrash(e);

        }
    }

    public interface CrashListener {

        void onSendCrash(Exception e);
    }
}
