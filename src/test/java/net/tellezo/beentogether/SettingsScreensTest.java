package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import io.realm.Realm;

import java.util.Date;

import net.tellezo.beentogether.data.KeyboardSettings;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;
import net.tellezo.beentogether.notification.NotificationSettingActivity;
import net.tellezo.beentogether.settings.BadgeSettingsActivity;
import net.tellezo.beentogether.settings.DateSettingsActivity;
import net.tellezo.beentogether.settings.DisplaySettingsActivity;
import net.tellezo.beentogether.settings.KeyboardDisplaySettingsActivity;
import net.tellezo.beentogether.settings.KeyboardSettingActivity;
import net.tellezo.beentogether.settings.NotificationDesignSettingsActivity;
import net.tellezo.beentogether.settings.NumberSettingsActivity;
import net.tellezo.beentogether.settings.SystemSettingsActivity;
import net.tellezo.beentogether.settings.WidgetDesignSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anniversary's settings and the app settings screens, reached from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void topTextEditedInTheSettingsShowsOnTheMainScreen() throws Exception {
        SlideMenuActivity main = AppRun.mainScreen();
        AppRun.openSettings(main);
        assertEquals(DateUtils.formatter().format(new Date()), text(main, R.id.date_text));

        main.findViewById(R.id.setting_top_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("Our days");
        AppRun.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Our days", AppRun.firstDate().getTopMessage());
        assertEquals("Our days", text(main, R.id.topMessage));

        // no browser here: the FAQ opens in the app's own web page
        main.findViewById(R.id.setting_faq_btn).performClick();
        assertEquals(app.getString(R.string.faq_url), AppRun.next(TwitterLogin.class).getIntent().getStringExtra("url"));

        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        assertEquals("Our days", text(main, R.id.been_txt));
    }

    @Test
    public void deletingTheOnlyAnniversaryMakesANewDefaultOne() throws Exception {
        SlideMenuActivity main = AppRun.mainScreen();
        String deleted = AppRun.firstDate().getObjectId();
        AppRun.openSettings(main);

        main.findViewById(R.id.setting_delete_btn).performClick();
        AppRun.pressDialog(DialogInterface.BUTTON_POSITIVE);
        Realm realm = RealmHelper.getRealm(app);
        assertEquals(1, realm.where(SpecialDateRealm.class).count());
        assertFalse(deleted.equals(AppRun.firstDate().getObjectId()));

        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        assertEquals(app.getString(R.string.app_name), text(main, R.id.been_txt));
    }

    @Test
    public void countingFromDayZeroInTheDateSettingsShowsOnTheMainScreen() throws Exception {
        SlideMenuActivity main = AppRun.mainScreen();
        DateSettingsActivity dates = AppRun.fromSettings(main, R.id.setting_date_btn, DateSettingsActivity.class);
        assertEquals(AppRun.firstDate().getObjectId(), dates.getIntent().getStringExtra("objectId"));

        dates.findViewById(R.id.start_zero).performClick();
        assertTrue(AppRun.firstDate().isStartZero());
        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        assertEquals("0" + app.getString(R.string.days), text(main, R.id.day_txt));
    }

    @Test
    public void nameColourAndFontPickedInTheDisplaySettingsAreStoredAndShown() throws Exception {
        SlideMenuActivity main = AppRun.mainScreen();
        DisplaySettingsActivity display = AppRun.fromSettings(main, R.id.setting_display_btn, DisplaySettingsActivity.class);

        ((View) display.findViewById(R.id.name_text_box).getParent()).performClick();
        pickRightEdgeOfTheWheel();
        assertEquals(Color.RED, AppRun.firstDate().getNameTextColor());
        assertEquals(Color.RED, ((TextView) display.findViewById(R.id.person1_name)).getCurrentTextColor());

        display.findViewById(R.id.font_setting_btn).performClick();
        FontSelectActivity fonts = AppRun.next(FontSelectActivity.class);
        ListView list = fonts.findViewById(R.id.listview);
        shadowOf(list).performItemClick(2);
        shadowOf(display).receiveResult(fonts.getIntent(), shadowOf(fonts).getResultCode(), shadowOf(fonts).getResultIntent());
        assertEquals(FontSelectActivity.FONT_NANUM, AppRun.firstDate().getFontType());
        assertEquals(app.getString(R.string.font_nanum), text(display, R.id.font_setting_text));

        main.switchContent(new MainFragment());
        LaunchScreen.settle();
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.person1_name)).getCurrentTextColor());
    }

    @Test
    public void pinSetInTheAppSettingsLocksTheMainScreen() throws Exception {
        SystemSettingsActivity system = appSettings();
        row(system, R.string.use_password_lock).performClick();
        Activity pin = AppRun.next(PasswordLockSettingsActivity.class);
        for (int round = 0; round < 2; round++) {
            for (int id : new int[] {R.id.btn1, R.id.btn9, R.id.btn8, R.id.btn4}) {
                pin.findViewById(id).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(system).receiveResult(pin.getIntent(), Activity.RESULT_OK, null);
        assertTrue(prefs().getBoolean("keyPasswordLock", false));

        Robolectric.buildActivity(SlideMenuActivity.class).create();
        Activity lock = AppRun.next(PasswordLockActivity.class);
        for (int id : new int[] {R.id.btn1, R.id.btn9, R.id.btn8, R.id.btn4}) {
            lock.findViewById(id).performClick();
        }
        LaunchScreen.settle();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("passPassed", false));
    }

    @Test
    public void anniversariesChosenForTheNotificationAreListedInIt() throws Exception {
        AppRun.mainScreen();
        Realm realm = RealmHelper.getRealm(app);
        realm.executeTransaction(r -> {
            SpecialDateRealm second = SpecialDateRealm.initSpecialDate(app, r);
            second.setTopMessage("Wedding");
            second.setStartDate(new Date());
        });
        SystemSettingsActivity system = appSettings();
        row(system, R.string.show_on_notification_setting).performClick();
        NotificationSettingActivity choose = AppRun.next(NotificationSettingActivity.class);
        RecyclerView list = choose.findViewById(R.id.recyclerview);
        // the first anniversary is in the notification from the start
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).isChecked());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(choose).clickMenuItem(R.id.action_done);
        assertTrue(choose.isFinishing());

        ViewGroup rows = notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.listview);
        assertEquals(2, rows.getChildCount());
        assertEquals("Wedding", ((TextView) rows.getChildAt(1).findViewById(R.id.topMessage)).getText().toString());
    }

    @Test
    public void designAndBadgeScreensStoreWhatTheNotificationWidgetAndBadgeRead() throws Exception {
        SystemSettingsActivity system = appSettings();
        row(system, R.string.notification_design_settings).performClick();
        NotificationDesignSettingsActivity design = AppRun.next(NotificationDesignSettingsActivity.class);
        View systemStyle = design.findViewById(R.id.transparent_checkbox);
        systemStyle.performClick();
        systemStyle.performClick();
        design.findViewById(R.id.name_layout).performClick();
        pickRightEdgeOfTheWheel();
        assertEquals(Color.RED, prefs().getInt("keyNotiNameFontColor", 0));

        View shown = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals(Color.RED, ((TextView) shown.findViewById(R.id.person1_name)).getCurrentTextColor());

        row(system, R.string.number_update_problem).performClick();
        AppRun.next(NumberSettingsActivity.class).findViewById(R.id.battery_optimization_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, shortcut is not working"));

        row(system, R.string.widget_design_settings).performClick();
        AppRun.next(WidgetDesignSettingsActivity.class).findViewById(R.id.systemfont_checkbox).performClick();
        assertTrue(prefs().getBoolean("keySystemFontWidget", false));

        row(system, R.string.badge_problem_intro).performClick();
        BadgeSettingsActivity badge = AppRun.next(BadgeSettingsActivity.class);
        View bar = badge.findViewById(R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        }
        // the bar's end: the badge keeps the count's last six digits, as the six nines show
        assertEquals(5, prefs().getInt("keyBadgeWorkaround", 0));
        assertEquals("999999", text(badge, R.id.seekbar_text));
    }

    @Test
    public void keyboardSettingsReachedFromTheKeyboardStoreItsDateAndDisplay() throws Exception {
        AppRun.mainScreen();
        app.sendBroadcast(new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING").setPackage(app.getPackageName()));
        LaunchScreen.settle();
        KeyboardSettingActivity dates = AppRun.next(KeyboardSettingActivity.class);
        ((RecyclerView) dates.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(dates.isFinishing());
        Realm realm = RealmHelper.getRealm(app);
        assertEquals(AppRun.firstDate().getObjectId(), realm.where(KeyboardSettings.class).findFirst().getKeyboardDate());

        app.sendBroadcast(new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING_METHOD").setPackage(app.getPackageName()));
        LaunchScreen.settle();
        KeyboardDisplaySettingsActivity display = AppRun.next(KeyboardDisplaySettingsActivity.class);
        assertEquals(app.getString(R.string.been_together), text(display, R.id.example_text));
        display.findViewById(R.id.right_radio).performClick();
        assertEquals(1, realm.where(KeyboardSettings.class).findFirst().getKeyboardDisplay());
        assertEquals("Me ❤ You", text(display, R.id.example_text));
    }

    @Test
    public void pinSetUpLeftOrMistypedAndNotificationSwitchedOffTurnOffWhatDependsOnThem() throws Exception {
        SystemSettingsActivity system = appSettings();
        row(system, R.string.use_password_lock).performClick();
        Activity pin = AppRun.next(PasswordLockSettingsActivity.class);
        for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1}) {
            pin.findViewById(id).performClick();
        }
        assertEquals(app.getString(R.string.input_password_again_again), text(pin, R.id.pass_guide));
        assertFalse(prefs().contains("keyPssKey"));
        shadowOf(system).receiveResult(pin.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean("keyPasswordLock", true));
        assertFalse(((CompoundButton) row(system, R.string.use_password_lock).findViewById(R.id.checkbox)).isChecked());

        row(system, R.string.show_on_notification).findViewById(R.id.right_radio).performClick();
        assertFalse(prefs().getBoolean("keyShowOnNotification", true));
        assertFalse(row(system, R.string.show_on_notification_setting).isEnabled());
    }

    @Test
    public void tappingTheOptionAlreadyChosenInTheAppSettingsKeepsIt() throws Exception {
        SystemSettingsActivity system = appSettings();
        row(system, R.string.show_on_notification).findViewById(R.id.left_radio).performClick();
        assertTrue(prefs().getBoolean("keyShowOnNotification", false));
        assertTrue(row(system, R.string.show_on_notification_setting).isEnabled());
    }

    private SystemSettingsActivity appSettings() throws Exception {
        return AppRun.fromSettings(AppRun.mainScreen(), R.id.setting_appsettings_btn, SystemSettingsActivity.class);
    }

    /** The app settings row titled title, scrolled into view. */
    private static View row(SystemSettingsActivity system, int title) throws Exception {
        RecyclerView list = system.findViewById(R.id.recyclerview);
        String wanted = system.getString(title);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (wanted.equals(((TextView) holder.itemView.findViewById(R.id.title_text)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    /** Touches the colour wheel on the top dialog at the middle of its right edge (red), then OK. */
    private static void pickRightEdgeOfTheWheel() throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ColorPickerView wheel = find(root, ColorPickerView.class);
        wheel.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 150, 0));
        AppRun.pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The ongoing notification as the day-count service posts it when the settings start it. */
    private Notification notification() {
        Intent start = shadowOf(app).getNextStartedService();
        DateCheckService service = Robolectric.buildService(DateCheckService.class, start).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
