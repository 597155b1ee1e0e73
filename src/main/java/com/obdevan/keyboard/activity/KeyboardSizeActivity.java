package com.obdevan.keyboard.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obdevan.keyboard.util.LogUtil;

/**
 * The keyboard size page on its own. Started with an orientation (Configuration.ORIENTATION_*),
 * the screen is held in it so the size for that orientation is the one edited.
 */
public class KeyboardSizeActivity extends SettingActivityCommonSingle {
    public static final String PARAM_ORIENTATION = "PARAM_ORIENTATION";

    public static void startActivity(Context context) {
        context.startActivity(createIntent(context, KeyboardSizeActivity.class, SETTING_ID_SIZE));
    }

    public static void startActivity(Context context, int orientation) {
        context.startActivity(createIntent(context, KeyboardSizeActivity.class, SETTING_ID_SIZE).putExtra(PARAM_ORIENTATION, orientation));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int orientation = getIntent().getIntExtra(PARAM_ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
        try {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        super.onCreate(savedInstanceState);
    }
}
