package net.tellezo.beentogether.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.DateCheckService;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The lock screen: the settings toggle's screen-off receiver, the screen over the keyguard, its service, its theme. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffAfterTheToggleShowsTheFirstAnniversaryAndDraggingUnlocks() throws Exception {
        String id = anniversary("BeenTogether 2018", 9);
        Files.write(new File(CacheFiles.Companion.getTempFile(app, id + "/person1.dat", false).getPath()).toPath(), PNG);
        // the settings toggle (SettingAdapter.onClick) sets the preference, then starts DateCheckService
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyShowLockScreen", true).apply();
        DateCheckService.Companion.startService(app);
        Robolectric.buildService(DateCheckService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String before = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        LockScreenActivity lock = screenOff();
        String time = text(lock, R.id.time_view);

        assertTrue(time.equals(before) || time.equals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()), text(lock, R.id.date_view));
        assertEquals("10" + app.getString(R.string.days), text(lock, R.id.day_txt));
        assertEquals(app.getString(R.string.been_together) + "|Ann|Ben", text(lock, R.id.been_txt) + "|"
                + text(lock, R.id.person1_name) + "|" + text(lock, R.id.person2_name));
        // the 2018 theme: white day text and its heart
        assertEquals(Color.WHITE, ((TextView) lock.findViewById(R.id.day_txt)).getCurrentTextColor());
        assertEquals(R.drawable.heart_def3, shadowOf(((ImageView) lock.findViewById(R.id.heart)).getDrawable()).getCreatedFromResId());
        // the photo saved for person 1 replaces the placeholder; person 2 has none
        assertEquals(-1, shadowOf(((ImageView) lock.findViewById(R.id.person1_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.person_default, shadowOf(((ImageView) lock.findViewById(R.id.person2_img)).getDrawable()).getCreatedFromResId());
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        assertEquals(flags, lock.getWindow().getAttributes().flags & flags);

        drag(lock, 300);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenServiceKeepsTheScreenOffReceiverAndAsksForARestart() throws Exception {
        anniversary("Default Theme", 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyShowLockScreen", true).apply();
        ServiceManager.startService(app);
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        // onCreate starts itself once more through ServiceManager, which only delivers onStartCommand
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Ann", text(screenOff(), R.id.person1_name));

        service.destroy();
        ShadowLooper.idleMainLooper();
        // ServiceDestroyReceiver got RestartService and starts the service again; its receiver is gone
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDownloadedThemeDrawsItsLineCenterBackAndShadows() throws Exception {
        anniversary("Pink", 0);
        File dir = CacheFiles.Companion.getTempDir(app, "theme/Pink");
        dir.mkdirs();
        Files.write(new File(dir, "centerback.png").toPath(), new byte[]{1});
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        LaunchScreen.settle();
        // setupLayout parses the theme from theme.dat, sealed with assets/sk.dat (the maker's key, not in the
        // tree): the test hands the parsed theme on to ThemeDecorator as setupLayout does
        lock.theme = new JSONObject("{line:{width:100,height:10,y:5},centerBack:{width:50,height:40,x:-25,y:0}}");
        ViewGroup back = lock.findViewById(R.id.back_layout);
        lock.runOnUiThread(new ThemeDecorator(lock, back, dir, lock.findViewById(R.id.person1_img), lock.findViewById(R.id.person2_img),
                lock.findViewById(R.id.person1_name), lock.findViewById(R.id.person2_name), lock.findViewById(R.id.day_txt)));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        View line = lock.findViewById(R.id.line_img);
        assertEquals("100x10 in 20", line.getLayoutParams().width + "x" + line.getLayoutParams().height
                + " in " + lock.findViewById(R.id.line_base).getLayoutParams().height);
        assertEquals(1.2f, ((TextView) lock.findViewById(R.id.day_txt)).getShadowRadius(), 0);
        // CenterBackWaiter: once the table is laid out, the theme's center image goes in at index 1
        View center = back.getChildAt(1);
        assertEquals(R.id.theme_centerback_img, center.getId());
        assertEquals("done", lock.findViewById(R.id.center_table).getTag());
    }

    @Test
    public void theReceiverAndTheScreenKeepToTheirRules() throws Exception {
        // with no anniversary there is nothing to show
        assertTrue(Robolectric.buildActivity(LockScreenActivity.class).create().get().isFinishing());

        anniversary("Clean Theme", 0);
        // the toggle off: the receiver lets the screen go off without a lock screen
        ServiceManager.startService(app);
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        LaunchScreen.settle();
        // the Clean theme hides the line
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.line_img).getVisibility());
        // released short of the right image, the cursor goes back to its start and the screen stays
        drag(lock, 100);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) lock.findViewById(R.id.cursor_view).getLayoutParams()).leftMargin);
        assertTrue(!lock.isFinishing());
    }

    private String anniversary(String theme, int daysAgo) {
        Realm realm = RealmHelper.getRealm(app);
        realm.beginTransaction();
        SpecialDateRealm date = SpecialDateRealm.initSpecialDate(app, realm);
        date.setName1("Ann");
        date.setName2("Ben");
        date.setSelectedTheme(theme);
        date.setStartDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        realm.commitTransaction();
        String id = date.getObjectId();
        realm.close();
        return id;
    }

    /** The screen goes off: the registered receiver opens the lock screen 200 ms later. */
    private LockScreenActivity screenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup().get();
        LaunchScreen.settle();
        return lock;
    }

    private static String text(LockScreenActivity lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    /** Drags the cursor from where it stands to x on the screen and lets go. */
    private static void drag(LockScreenActivity lock, int x) {
        View cursor = lock.findViewById(R.id.cursor_view);
        int[] at = new int[2];
        cursor.getLocationOnScreen(at);
        cursor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        cursor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, at[1], 0));
        cursor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, at[1], 0));
    }
}
