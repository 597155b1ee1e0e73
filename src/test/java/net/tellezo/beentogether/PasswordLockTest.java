package net.tellezo.beentogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.tellezo.beentogether.data.StringCipher;
import net.tellezo.beentogether.launch.LaunchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PIN lock: set in its settings screen, asked for by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private static void type(Activity activity, String pin) {
        for (char c : pin.toCharArray()) activity.findViewById(DIGITS[c - '0']).performClick();
    }

    @Test
    public void settingsTakeAPinTypedTwiceAndRefuseAMismatch() {
        // as SettingAdapter starts it when "use password lock" is switched on
        Activity settings = Robolectric.buildActivity(PasswordLockSettingsActivity.class, new Intent(context, PasswordLockSettingsActivity.class)).setup().get();
        TextView guide = settings.findViewById(R.id.pass_guide);
        type(settings, "1234");
        assertEquals(context.getString(R.string.input_password_again), guide.getText().toString());
        type(settings, "1235");
        assertEquals(context.getString(R.string.input_password_again_again), guide.getText().toString());
        assertFalse(settings.isFinishing());
        assertNull(prefs.getString("keyPssKey", null));

        type(settings, "2580");
        type(settings, "2580");
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(prefs.getBoolean("keyPasswordLock", false));
        assertEquals("2580", StringCipher.decrypt(prefs.getString("keyPssKey", null), context));
    }

    @Test
    public void launcherAsksForThePinAndOnlyTheRightOneOpensTheMainScreen() throws Exception {
        LaunchScreen.startProviders(context);
        StartTest.launch(context);
        prefs.edit().putBoolean("keyPasswordLock", true).putString("keyPssKey", StringCipher.encrypt("2580", context)).commit();

        Intent next = StartTest.launch(context);
        assertEquals(PasswordLockActivity.class.getName(), next.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(PasswordLockActivity.class, next).setup().get();
        type(lock, "1111");
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());

        type(lock, "2580");
        next = shadowOf(lock).getNextStartedActivity();
        assertEquals(SlideMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("passPassed", false));
        Activity main = Robolectric.buildActivity(SlideMenuActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
    }
}
