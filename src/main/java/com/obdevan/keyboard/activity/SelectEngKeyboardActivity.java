package com.obdevan.keyboard.activity;

import android.app.Activity;

/**
 * Install step: the English layout page. A layout is always set, so leaving it reports RESULT_OK.
 */
public class SelectEngKeyboardActivity extends SettingActivityCommonSingle {

    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity, SelectEngKeyboardActivity.class, SETTING_ID_LANGUAGE_ENG), requestCode);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
