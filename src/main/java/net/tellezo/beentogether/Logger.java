package net.tellezo.beentogether;

import android.util.Log;

/**
 * The app's log lines, under the caller's tag.
 */
public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
