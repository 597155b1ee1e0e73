package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The settings screen opened on a single page (PARAM_SETTING_ID). Back from that page closes it,
 * and its sub pages return to it rather than to the main page.
 */
public class SettingActivityCommonSingle extends SettingActivityCommon {
    public static final int REQUEST_CODE_SETTING = 1;

    protected static Intent createIntent(Context context, Class<?> cls, int settingId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(PARAM_SETTING_ID, settingId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivity(Context context, int settingId) {
        context.startActivity(createIntent(context, SettingActivityCommonSingle.class, settingId));
    }

    /**
     * Started for a result, so a page that ends with SETTING_ID_MAIN_SUBKEY reports RESULT_OK to
     * the fragment.
     */
    public static void startActivity(Fragment fragment, int settingId) {
        fragment.startActivityForResult(createIntent(fragment.getContext(), SettingActivityCommonSingle.class, settingId), REQUEST_CODE_SETTING);
    }

    protected int getSingleSettingId() {
        return getIntent().getIntExtra(PARAM_SETTING_ID, SETTING_ID_MAIN);
    }

    @Override
    protected void showInitialFragment() {
        replaceFragment(getSingleSettingId(), getSingleSettingId());
    }

    @Override
    public void replaceFragment(int settingId) {
        replaceFragment(settingId, getSingleSettingId());
    }
}
