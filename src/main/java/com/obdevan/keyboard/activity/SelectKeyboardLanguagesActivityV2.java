package com.obdevan.keyboard.activity;

import android.app.Activity;

/**
 * The language page on its own. As an install step (install true) leaving it reports RESULT_OK so
 * the wizard goes on.
 */
public class SelectKeyboardLanguagesActivityV2 extends SettingActivityCommonSingle {
    public static final String EXTRA_INSTALL = "EXTRA_INSTALL";

    public static void startActivity(Activity activity, int requestCode, boolean install) {
        activity.startActivityForResult(createIntent(activity, SelectKeyboardLanguagesActivityV2.class, SETTING_ID_LANGUAGE).putExtra(EXTRA_INSTALL, install), requestCode);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_INSTALL, false)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
