package com.welrilio.sap.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welrilio.sap.main.FlashNotification;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Settings and helpers of the notification bar. Values live in the "sap_settings" preferences.
 */
public class AppUtils {

    private static final String PREFS = "sap_settings";
    private static final int NOTIFICATION_ID = 161526849;
    /** Dates the bar a day ahead, so it sorts above the other ongoing notifications. */
    private static final long WHEN_OFFSET = 24L * 60 * 60 * 1000;
    /** The last search, in its converted (URL-encoded) form; the bar's search button opens it again. */
    private static String searchKeyword = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || value.trim().isEmpty();
    }

    /** URL-encodes the text (encode true) or decodes it (false); text that does not decode is kept. */
    public static String convert(Context context, String text, boolean encode) {
        try {
            return encode ? URLEncoder.encode(text, "UTF-8") : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The preferred package when it is installed, else the first launchable package whose name holds
     * the keyword, else null.
     */
    public static String findAppPackage(Context context, String preferred, String keyword) {
        PackageManager pm = context.getPackageManager();
        if (pm.getLaunchIntentForPackage(preferred) != null) {
            return preferred;
        }
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.packageName.contains(keyword) && pm.getLaunchIntentForPackage(info.packageName) != null) {
                return info.packageName;
            }
        }
        return null;
    }

    /** The broadcast that tells which package runs the bar (DATA) and asks for the torch (LIGHT). */
    public static String getBroadcastAction() {
        return "com.welrilio.sap.action.NOTIBAR";
    }

    /** First start: this package takes the bar. */
    public static void initialize(Context context) {
        setPreference(context, "SAPALL", context.getPackageName());
    }

    /** Ends a start: shows the bar when the setting asks for it, removes it otherwise. */
    public static void completeStart(Context context) {
        if (getBooleanPreference(context, "NOTIBA_DISPLAY")) {
            FlashNotification.showNotification(context);
        } else {
            FlashNotification.cancelNotification(context);
        }
    }

    public static String getSearchKeyword() {
        return searchKeyword;
    }

    public static void setSearchKeyword(Context context, String keyword) {
        searchKeyword = convert(context, keyword, true);
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public static long getWhenOffset() {
        return WHEN_OFFSET;
    }
}
