package com.obdevan.keyboard.activity;

import android.content.Context;

/**
 * The main menu's edit button: the settings screen opened on the keyboard menu page only.
 */
public class MainMenuEditActivity extends SettingActivityCommonSingle {
    public static void startActivity(Context context) {
        context.startActivity(createIntent(context, MainMenuEditActivity.class, SETTING_ID_KBD_MENU));
    }
}
