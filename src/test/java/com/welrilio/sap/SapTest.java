package com.welrilio.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.browser.Sap_SettingsActivity;
import com.welrilio.sap.launcher.R;
import com.welrilio.sap.main.Sap_act_flash;
import com.welrilio.sap.utils.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The notification bar, the screens its buttons open and the flashlight; the camera is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent clicked(View bar, int button) {
        bar.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSettingShowsTheBarWhoseButtonsOpenTheScreens() {
        AppUtils.setPreference(app, "search_url", "http://127.0.0.1:9/search?q=");
        Intent search = new Intent(app, Sap_MainActivity.class).putExtra("search_state", "Y").putExtra("search_keyword", "커플 링");
        WebView page = (WebView) ((ViewGroup) start(Sap_MainActivity.class, search).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/search?q=%EC%BB%A4%ED%94%8C+%EB%A7%81", shadowOf(page).getLastLoadedUrl());

        // the app's settings open the bar's settings by class name
        Activity settings = start(Sap_SettingsActivity.class, new Intent().setClassName(app, "com.welrilio.sap.browser.Sap_SettingsActivity"));
        CheckBox showBar = (CheckBox) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        showBar.performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(AppUtils.getNotificationId());
        // on a channel, without which Android 8 and later refuse to post it
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        View bar = posted.contentView.apply(app, new FrameLayout(app));

        assertEquals(Intent.ACTION_DIAL, clicked(bar, R.id.button1).getAction());
        assertEquals(Sap_act_flash.class.getName(), clicked(bar, R.id.button4).getComponent().getClassName());
        assertEquals(Sap_SettingsActivity.class.getName(), clicked(bar, R.id.button6).getComponent().getClassName());
        Intent again = clicked(bar, R.id.button5);
        assertEquals("커플 링", again.getStringExtra("search_keyword"));
        assertEquals(Sap_MainActivity.class.getName(), again.getComponent().getClassName());

        showBar.performClick();
        assertNull(shadowOf(manager).getNotification(AppUtils.getNotificationId()));
    }

    @Test
    public void theFlashlightLightsTheTorchUntilItsButtonTurnsItOff() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).addOutputSize(new Size(320, 240)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<Sap_act_flash> controller = Robolectric.buildActivity(Sap_act_flash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ImageButton button = controller.get().findViewById(R.id.flash_onoff);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(R.drawable.res_sap_btn_power_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(wakeLock.isHeld());

        button.performClick();
        assertEquals(R.drawable.res_sap_btn_power_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }
}
