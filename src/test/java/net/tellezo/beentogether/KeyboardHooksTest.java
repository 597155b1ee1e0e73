package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import com.obdevan.keyboard.activity.KeyboardSettingsTest;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.util.ResourceLoader;

import net.tellezo.beentogether.keyboard.KeyboardSettingActivity;
import net.tellezo.beentogether.launch.LaunchScreen;
import net.tellezo.beentogether.settings.KeyboardDisplaySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's hooks into its keyboard (BeenTogetherKeyboardConfigurator, found through the manifest): its items in the
 *  keyboard's settings and the anniversary on the keyboard's top bar. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHooksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The settings entry of the input method (its method xml) opens the keyboard's settings, whose two items from
     *  the app open the app's anniversary and display screens. */
    @Test
    public void inputMethodSettingsShowTheAppsItemsWhichOpenItsScreens() throws Exception {
        new RunningIme();
        InputMethodInfo method = new InputMethodInfo(app, app.getPackageManager().resolveService(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA));
        app.startActivity(new Intent().setClassName(method.getPackageName(), method.getSettingsActivity())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        KeyboardSettingActivity settings = KeyboardSettingsTest.next(KeyboardSettingActivity.class);

        KeyboardSettingsTest.click(settings, app.getString(R.string.libkbd_option_dday_setting_title));
        LaunchScreen.settle();
        AppRun.next(net.tellezo.beentogether.settings.KeyboardSettingActivity.class);
        KeyboardSettingsTest.click(settings, app.getString(R.string.libkbd_option_dday_setting_method_title));
        LaunchScreen.settle();
        AppRun.next(KeyboardDisplaySettingsActivity.class);
    }

    /** With no keyboard configuration stored, the keyboard's top bar shows the anniversary's top text and day count,
     *  or both names once the app's display screen (opened by its item in the keyboard's settings) is set to names. */
    @Test
    public void topBarShowsTheAnniversarysDayCount() throws Exception {
        RunningIme r = new RunningIme();
        DateCheckTest.anniversary(app, "Us", 0, 100, false, false, 0);
        AppRun.mainScreen();
        r.start(InputType.TYPE_CLASS_TEXT, 0);
        String days = "101days";
        assertEquals("[Us, " + days + "]", topBar(r));

        app.sendBroadcast(new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING_METHOD").setPackage(app.getPackageName()));
        LaunchScreen.settle();
        AppRun.next(KeyboardDisplaySettingsActivity.class).findViewById(R.id.right_radio).performClick();
        r.restart(InputType.TYPE_CLASS_TEXT, 0);
        assertEquals("[Me ❤ You, " + days + "]", topBar(r));
    }

    /** The texts shown on the keyboard's top bar. */
    public static String topBar(RunningIme r) {
        ResourceLoader loader = ResourceLoader.createInstance(r.activity);
        StringBuilder shown = new StringBuilder();
        for (String name : new String[]{"tv_left", "tv_right"}) {
            TextView text = r.ime.getKeyboardContainer().findViewById(loader.id.get(name));
            if (text.isShown()) {
                shown.append(shown.length() == 0 ? "" : ", ").append(text.getText());
            }
        }
        return "[" + shown + "]";
    }
}
