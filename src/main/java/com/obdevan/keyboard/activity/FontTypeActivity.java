package com.obdevan.keyboard.activity;

import android.content.Context;

/**
 * The keyboard menu's font item: the settings screen opened on the font list page only.
 */
public class FontTypeActivity extends SettingActivityCommonSingle {
    public static void startActivity(Context context) {
        context.startActivity(createIntent(context, FontTypeActivity.class, SETTING_ID_FONT_TYPE));
    }
}
