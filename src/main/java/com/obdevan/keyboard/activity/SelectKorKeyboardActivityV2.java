package com.obdevan.keyboard.activity;

import android.app.Activity;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

/**
 * Install step: the Korean layout page. Leaving it reports RESULT_OK once a layout is chosen.
 */
public class SelectKorKeyboardActivityV2 extends SettingActivityCommonSingle {

    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity, SelectKorKeyboardActivityV2.class, SETTING_ID_LANGUAGE_KOR), requestCode);
    }

    @Override
    public void onBackPressed() {
        setResult(KeyboardConfig.getInstance(this).getKoreanImeId() != KeyboardConfig.VAL_KOREAN_IME_NONE ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }
}
