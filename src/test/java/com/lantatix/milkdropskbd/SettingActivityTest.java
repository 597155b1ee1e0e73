package com.lantatix.milkdropskbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ResourceLoader;
import net.tellezo.beentogether.settings.KeyboardDisplaySettingsActivity;
import net.tellezo.beentogether.settings.KeyboardSettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older keyboard options screen, its event dialogs and the event dates it checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        SettingActivity.start(app);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theScreenSendsItsDdaySettingClicksAndDropsTheEndedEvent() {
        PreferenceScreen screen = open().getPreferenceScreen();
        assertNull(screen.findPreference("ddkbd_option_event"));
        for (String key : new String[]{"ddkbd_option_dday_setting", "ddkbd_option_dday_setting_method"}) {
            Preference p = screen.findPreference(key);
            assertTrue(p.getOnPreferenceClickListener().onPreferenceClick(p));
        }
        // the app's KeyboardClickBroadcastReceiver takes the broadcasts to its keyboard settings screens
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KeyboardDisplaySettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KeyboardSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEventDialogDeniesTodayAndInstallsTheKeyboard() {
        SettingActivity activity = open();
        EventDialog dialog = new EventDialog(activity);
        dialog.show();
        ResourceLoader rh = ResourceLoader.createInstance(app);
        dialog.findViewById(rh.id.get("cb_deny_today")).performClick();
        assertTrue(KeyboardConfig.getInstance(app).isPopupDeniedToday());
        dialog.findViewById(rh.id.get("cb_deny_today")).performClick();
        assertFalse(KeyboardConfig.getInstance(app).isPopupDeniedToday());
        dialog.findViewById(rh.id.get("btn_install")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(InstallActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.showSnsDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://forms.example/event-entry", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theEventAlarmPostsANotificationOpeningTheScreen() {
        new EventPushReceiver().onReceive(app, new Intent(app, EventPushReceiver.class).setAction("com.tellezo.keyboard.ACTION_EVENT"));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("발렌타인데이 이벤트 응모", shadowOf(n).getContentTitle());
        assertEquals(SettingActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eventDatesCodeAsYearMonthDayFrom2016() {
        assertEquals((1 << 16) + (2 << 8) + 14, SettingActivity.toDateCode("2017-02-14"));
        assertEquals(-1, SettingActivity.toDateCode("2017-13-01"));
        assertEquals(-1, SettingActivity.toDateCode("2015-12-31"));
        assertFalse(SettingActivity.isEntryPeriod() || SettingActivity.isWinnerPeriod());
    }
}
