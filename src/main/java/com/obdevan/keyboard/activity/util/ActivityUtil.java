package com.obdevan.keyboard.activity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obdevan.keyboard.util.LogUtil;

public class ActivityUtil {
    public static final String GOOGLE_APP_PACKAGE = "com.google.android.googlequicksearchbox";

    /**
     * Voice input needs the Google app's speech recognizer. Opens that app's system settings page
     * (where it can be enabled), or its store page when it is not installed.
     */
    public static void goToGoogleSetting(Context context) {
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_APP_PACKAGE, 0);
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GOOGLE_APP_PACKAGE));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_APP_PACKAGE));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
