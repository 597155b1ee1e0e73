// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent): the served versions (12.x, 13.x) no
// longer have setLogEnabled and onStartSession(Context, String). No analytics server is reached: sessions,
// events and errors go to the Android log while logging is on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static boolean logEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void onStartSession(Context context, String apiKey) {
        log("session start " + context.getPackageName());
    }

    public static void onEndSession(Context context) {
        log("session end " + context.getPackageName());
    }

    public static void logEvent(String event) {
        log("event " + event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        log("event " + event + " " + params);
    }

    public static void onError(String errorId, String message, String errorClass) {
        log("error " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        log("error " + errorId + ": " + message + " (" + throwable + ")");
    }

    private static void log(String text) {
        if (logEnabled) {
            Log.i("FlurryAgent", text);
        }
    }
}
