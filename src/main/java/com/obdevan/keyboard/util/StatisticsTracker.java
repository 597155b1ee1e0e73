package com.obdevan.keyboard.util;

import android.content.Context;

/**
 * Usage events that the settings screens report.
 */
public class StatisticsTracker {

    public static void onKeyboardSettingsShown(Context context) {
        FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOWN_KEYBOARD_SETTINGS");
    }
}
