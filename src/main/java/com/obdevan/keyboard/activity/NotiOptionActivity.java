/*
 * Shows a full-screen dialog-style screen offering to mute one of two notification kinds: the
 * keyboard promotion notice (type 0) or the ad notice (type 1). The type arrives as an int extra
 * that startActivity puts on an intent built by createIntent. onCreate picks the body text from
 * that type and wires three buttons. The day-off button stores a disable date in KeyboardConfig
 * and may stop the ad service. The settings button opens the keyboard settings at the matching
 * option, and the close button just finishes.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.service.FineADKeyboardService;
import com.obdevan.keyboard.keyboard.KeyboardSdkApi;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.view.InputMethodHelper;

/**
 * 광고/프로모션 알림을 띄우는 옵션
 */
public class NotiOptionActivity extends BaseActivity {
    /**
     * Values carried in the PARAM_NOTI_TYPE extra. onCreate treats a missing extra as
     * NOTI_TYPE_AD.
     */
    public static final int NOTI_TYPE_KEYBOARD = 0;
    public static final int NOTI_TYPE_AD = 1;

    /**
     * Builds the intent for both entry points. A non-Activity context, such as a service, has no
     * task to launch into, so NEW_TASK is added only in that case.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, NotiOptionActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // SINGLE_TOP reuses an instance already on top of the stack instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Any int is accepted; the click handlers act only on 0 or 1, though onCreate shows the ad
     * text for every value other than 0.
     */
    public static void startActivity(Context context, int notiType) {
        Intent intent = createIntent(context);
        intent.putExtra("PARAM_NOTI_TYPE", notiType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content to the window,
        // which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(resourceHelper.layout.get("libkbd_activity_noti_option"));

        Intent intent = getIntent();
        // With no extra the screen falls back to the ad type, so a bare launch shows the ad text.
        final int notiType = intent.getIntExtra("PARAM_NOTI_TYPE", NOTI_TYPE_AD);

        String content = "";
        if (notiType == NOTI_TYPE_KEYBOARD) {
            InputMethodHelper helper = InputMethodHelper.getInstance(NotiOptionActivity.this);
            // When InputMethodHelper reports itself running, the promotion screen closes at once
            // without showing anything.
            if (helper.isRunning()) {
                finish();
                return;
            }
            content = resourceHelper.getString("libkbd_str_promotion_noti_option_detail");
        } else {
            // The ad detail string is a format template that takes the app name from the resource
            // helper.
            content = String.format(resourceHelper.getString("libkbd_str_ad_noti_option_detail"), resourceHelper.getmAppName());
        	// Opening the ad option cancels the posted notification with this id right away.
        	NotificationHelper.doNotifyCancel(NotiOptionActivity.this, 947347);
        }
        // The title always comes from FineADKeyboardManager, whatever the notification type.
        String title = FineADKeyboardManager.getInstance(NotiOptionActivity.this).getAppName();

        ((TextView) findViewById(resourceHelper.id.get("tv_title"))).setText(title);
        ((TextView) findViewById(resourceHelper.id.get("tv_content"))).setText(content);

        TextView btn_one_day_off = (TextView) findViewById(resourceHelper.id.get("btn_one_day_off"));
        TextView btn_setting = (TextView) findViewById(resourceHelper.id.get("btn_setting"));

        // Mutes the chosen notification kind for a day by storing a disable date, then closes the
        // screen.
        btn_one_day_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardConfig config = KeyboardConfig.getInstance(NotiOptionActivity.this);
                if (notiType == NOTI_TYPE_KEYBOARD) {
                    config.setPromotionNotiDisableDate();
                    // Only the promotion branch cancels notification 947348; the ad notification
                    // was already cancelled in onCreate.
                    NotificationHelper.doNotifyCancel(NotiOptionActivity.this, 947348);
                    InputMethodHelper helper = InputMethodHelper.getInstance(NotiOptionActivity.this);
                    // When the helper is not running, the ad service is stopped and a restarter is
                    // registered, in that order. The ad branch below does the same.
                    if (!helper.isRunning()) {
                        FineADKeyboardService.stopADService(NotiOptionActivity.this);
                        FineADKeyboardService.registRestarter(NotiOptionActivity.this);
                    }
                } else if (notiType == NOTI_TYPE_AD) {
                    config.setADNotiDisableDate();
                    InputMethodHelper helper = InputMethodHelper.getInstance(NotiOptionActivity.this);
                    if (!helper.isRunning()) {
                        FineADKeyboardService.stopADService(NotiOptionActivity.this);
                        FineADKeyboardService.registRestarter(NotiOptionActivity.this);
                    }
                }
                finish();
            }
        });

        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only NOTI_TYPE_AD opens the news option key; every other type opens the window
                // option key.
                String key = (notiType == NOTI_TYPE_AD) ? "libkbd_option_use_notification_news" : "libkbd_option_use_notification_window";
                KeyboardSdkApi.showKeyboardSettings(NotiOptionActivity.this, key);
                finish();
            }
        });

        ((View) findViewById(resourceHelper.id.get("btn_close"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
