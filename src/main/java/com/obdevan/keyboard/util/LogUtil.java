package com.obdevan.keyboard.util;

import android.util.Log;

import com.obdevan.keyboard.keyboard.KeyboardEnvironment;

/**
 * Keyboard logging. Messages are written only while KeyboardEnvironment.ENABLE_LOG is on; stack
 * traces are always written as warnings.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "libkbd";

    final String tag;

    public LogUtil(String tag) {
        this.tag = tag == null ? DEFAULT_TAG : tag;
    }

    public static void d(String tag, String msg) {
        if (KeyboardEnvironment.ENABLE_LOG) {
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (KeyboardEnvironment.ENABLE_LOG) {
            Log.i(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (KeyboardEnvironment.ENABLE_LOG) {
            Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        if (e != null) {
            Log.w(DEFAULT_TAG, Log.getStackTraceString(e));
        }
    }
}
