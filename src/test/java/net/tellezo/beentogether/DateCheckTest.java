package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;
import net.tellezo.beentogether.lockscreen.LockScreenBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/** The daily tick (DateCheckReceiver and its job) and the ongoing notification (DateCheckService). */
@RunWith(RobolectricTestRunner.class)
public class DateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Adds an anniversary that started yearsAgo years and daysAgo days before today; returns its id. */
    public static String anniversary(Context context, String top, int yearsAgo, int daysAgo, boolean startZero, boolean onNoti, int order) {
        Realm realm = RealmHelper.getRealm(context);
        realm.beginTransaction();
        SpecialDateRealm date = SpecialDateRealm.initSpecialDate(context, realm);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -yearsAgo);
        start.add(Calendar.DAY_OF_YEAR, -daysAgo);
        date.setStartDate(start.getTime());
        date.setTopMessage(top);
        date.setStartZero(startZero);
        date.setShowOnNoti(onNoti);
        date.setNotiOrder(order);
        realm.commitTransaction();
        String id = date.getObjectId();
        realm.close();
        return id;
    }

    @Test
    public void mainScreenTickNotifiesAnniversariesRearmsAndStartsTheService() throws Exception {
        String hundred = anniversary(app, "Us", 0, 99, false, false, 0);
        String fourYears = anniversary(app, "Four", 4, 0, true, false, 1);
        Robolectric.buildActivity(SlideMenuActivity.class).setup();
        LaunchScreen.settle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(hundred, 1);
        assertEquals("special_noti", notification.getChannelId());
        assertEquals("Us 100days Today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Four 4 years Today", shadowOf(manager).getNotification(fourYears, 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SlideMenuActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(DateCheckJobService.class.getName(), job.getService().getClassName());
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, job.getIntervalMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, next.get(Calendar.MINUTE));
        assertEquals(DateCheckReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // from Android 12 at target SDK 34 a PendingIntent that names no mutability throws
        assertTrue(shadowOf(alarm.operation).isImmutable());

        Set<String> refreshed = new HashSet<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) refreshed.add(sent.getComponent().getShortClassName());
        }
        assertEquals(4, refreshed.size());
        assertEquals(DateCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the alarm and the job hand the tick on again; a second notification waits a day
        manager.cancelAll();
        while (shadowOf(app).getNextStartedService() != null) ;
        alarm.operation.send();
        LaunchScreen.settle();
        assertNotNull(shadowOf(app).getNextStartedService());
        Robolectric.setupService(DateCheckJobService.class).onStartJob(null);
        LaunchScreen.settle();
        assertNotNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aYearlyAnniversaryCountedFromDayOneIsNotified() {
        String twoYears = anniversary(app, "Two", 2, 0, false, false, 0);
        new DateCheckReceiver().onReceive(app, new Intent(app, DateCheckReceiver.class));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(twoYears, 1));
    }

    @Test
    public void serviceShowsTheMarkedAnniversariesInTheirOrder() {
        anniversary(app, "First", 0, 9, false, true, 1);
        anniversary(app, "Hidden", 0, 19, false, false, 2);
        anniversary(app, "Zeroth", 0, 29, true, true, 0);
        DateCheckService.Companion.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        DateCheckService service = Robolectric.buildService(DateCheckService.class, start).create().startCommand(0, 1).get();

        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("top_noti_area", notification.getChannelId());
        assertEquals(StartActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        ViewGroup rows = (ViewGroup) notification.contentView.apply(app, null);
        assertEquals(2, rows.getChildCount());
        assertEquals("Zeroth", ((TextView) rows.getChildAt(0).findViewById(R.id.topMessage)).getText().toString());
        assertEquals("29days", ((TextView) rows.getChildAt(0).findViewById(R.id.day_txt)).getText().toString());
        assertEquals("10days", ((TextView) rows.getChildAt(1).findViewById(R.id.day_txt)).getText().toString());

        assertTrue(registered(DateCheckReceiver.class, Intent.ACTION_DATE_CHANGED));
        assertEquals(service, ((DateCheckService.DateBinder) service.onBind(start)).getService());

        // the other design: initials over a grey circle, the bottom text, the chosen colours
        prefs.edit().putBoolean("keyNotificationPrevStyle", true).putBoolean("keySystemStyleNotification", true)
                .putInt("keyNotiDayFontColor", Color.BLUE).apply();
        service.onStartCommand(start, 0, 2);
        View row = ((ViewGroup) shadowOf(service).getLastForegroundNotification().contentView.apply(app, null)).getChildAt(0);
        assertEquals("M", ((TextView) row.findViewById(R.id.person1_name)).getText().toString());
        assertEquals(app.getString(R.string.today), ((TextView) row.findViewById(R.id.bottomMessage)).getText().toString());
        assertEquals(Color.BLUE, ((TextView) row.findViewById(R.id.day_txt)).getCurrentTextColor());
    }

    @Test
    public void badgeOnlyCarriesTheShortenedCountThenTheLockScreenListens() {
        prefs.edit().putBoolean("keyShowOnNotification", false).putBoolean("keyShowOnBadge", true).putInt("keyBadgeWorkaround", 1).apply();
        anniversary(app, "Long", 0, 364, false, false, 0);
        DateCheckService.Companion.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        DateCheckService service = Robolectric.buildService(DateCheckService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(65, notification.number);
        assertEquals(app.getString(R.string.badge_enabled), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        prefs.edit().putBoolean("keyShowOnBadge", false).putBoolean("keyShowLockScreen", true).apply();
        service.onStartCommand(start, 0, 2);
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.lockscreen_noti_title), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertTrue(registered(LockScreenBroadcastReceiver.class, Intent.ACTION_SCREEN_OFF));

        prefs.edit().putBoolean("keyShowLockScreen", false).apply();
        DateCheckService.Companion.startService(app);
        assertEquals(DateCheckService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private boolean registered(Class<?> receiver, String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.isInstance(wrapper.getBroadcastReceiver()) && wrapper.getIntentFilter().hasAction(action)) return true;
        }
        return false;
    }
}
