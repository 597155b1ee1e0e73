package com.nordenor.android.sdk.util;

import android.util.Log;

/**
 * The SDK's log lines, each with an optional throwable.
 */
public class AdLog {
    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void info(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void warning(String tag, String message, Throwable t) {
        warn(tag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void wtf(String tag, String message, Throwable t) {
        Log.wtf(tag, message, t);
    }
}
