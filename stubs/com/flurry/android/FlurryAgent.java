// Stand-in for Flurry Analytics' FlurryAgent (the served 12.x and 13.x have neither onStartSession(Context, String)
// nor setLogEnabled): an analytics service is not rebuilt here. Sessions, events and errors go to the log while
// logging is on, and nowhere else.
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
        log("session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log("session end: " + context.getClass().getSimpleName());
    }

    public static void logEvent(String event) {
        log(event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        log(event + " " + params);
    }

    public static void onError(String errorId, String message, String errorClass) {
        log(errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        log(errorId + ": " + message + " (" + throwable + ")");
    }

    private static void log(String text) {
        if (logEnabled) {
            Log.i("FlurryAgent", text);
        }
    }
}
