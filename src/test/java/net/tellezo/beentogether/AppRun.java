package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import io.realm.Realm;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** How the settings and theme tests reach their screens: as the user does, from the launcher on. */
final class AppRun {
    private AppRun() {
    }

    /** The launcher on a fresh install (it makes the default anniversary), then the main screen it opens next. */
    static SlideMenuActivity mainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LaunchScreen.startProviders(context);
        Robolectric.buildActivity(StartActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        LaunchScreen.settle();
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        LaunchScreen.settle();
        return main;
    }

    /** The main screen's menu: Settings. */
    static SettingsFragment openSettings(SlideMenuActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        LaunchScreen.settle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The main screen's Settings, then one of its entries, and the screen that one opens. */
    static <T extends Activity> T fromSettings(SlideMenuActivity main, int entry, Class<T> cls) throws Exception {
        openSettings(main);
        main.findViewById(entry).performClick();
        return next(cls);
    }

    /** The activity the last one started, of the class expected, created and shown. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        LaunchScreen.settle();
        return activity;
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog on top. */
    static void pressDialog(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        LaunchScreen.settle();
    }

    static SpecialDateRealm firstDate() {
        Realm realm = RealmHelper.getRealm(RuntimeEnvironment.getApplication());
        return realm.where(SpecialDateRealm.class).findFirst();
    }
}
