package com.obdevan.keyboard.util;

import android.app.Activity;
import android.util.Log;

/**
 * Default handler for uncaught exceptions while a keyboard screen is open: the crash is logged and
 * passed to CrashNotifier's listener, then to the handler that was in place before (so the process
 * still ends the usual way).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen installs a new handler; chaining to an older CrashHandler would report twice.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught in " + screen + " on " + thread.getName(), throwable);
        if (throwable instanceof Exception) {
            CrashNotifier.sendCrash((Exception) throwable);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
