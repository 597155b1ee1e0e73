package com.obdevan.keyboard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.nordenor.android.sdk.LocalAdServer;
import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.activity.InstallPromotionActivity;
import com.obdevan.keyboard.activity.ThemeSelectActivityV2;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.util.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Arrays;

/** The keyboard's API for its host app (KbdAPI, PKbd). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KbdAPITest.Picker.class)
public class KbdAPITest {
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        public static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }

    private static String state(KbdAPI api) {
        return Arrays.toString(new boolean[]{api.isAvaliable(), api.isActivated(), api.isRunning()});
    }

    private static String next(ShadowApplication app) {
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    /** Installed, enabled and running follow the system's input method settings; install and start open the
     *  wizard until the keyboard runs, then the theme screen; settings and the picker open; doInitSDK reports the
     *  configuration server's answer; the non-commercial mode turns the ads off. */
    @Test
    public void apiFollowsTheSystemsInputMethodSettings() throws Exception {
        RunningIme r = new RunningIme();
        KbdAPI api = KbdAPI.getInstance(r.activity);
        ShadowApplication app = shadowOf(r.activity.getApplication());
        assertEquals("[false, false, false]", state(api));
        RunningIme.system(false, false);
        assertEquals("[true, false, false]", state(api));
        api.installKeyboard();
        Intent wizard = app.getNextStartedActivity();
        assertEquals(InstallActivityV2.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.filterEquals(api.createInstallKeyboardIntent()));
        RunningIme.system(true, false);
        assertEquals("[true, true, false]", state(api));
        RunningIme.system(true, true);
        assertEquals("[true, true, true]", state(api));
        api.startKeyboard();
        assertEquals(ThemeSelectActivityV2.class.getName(), next(app));
        api.showKeyboardSettings();
        assertEquals("net.tellezo.beentogether.keyboard.KeyboardSettingActivity", next(app));
        int shown = Picker.shown;
        api.showKeyboardPicker();
        assertEquals(shown + 1, Picker.shown);

        try (LocalAdServer server = new LocalAdServer()) {
            server.answer("/adKeyboard/getCoreConfigurations", "{\"resultCode\":200,\"configVersion\":\"7\",\"configuration\":{}}");
            CoreManager.getInstance(r.activity).setAppKey("app");
            r.config().setString(CoreManager.KEY_SERVER_URL, server.url(""));
            Boolean[] initialized = new Boolean[1];
            api.doInitSDK(success -> initialized[0] = success);
            LocalAdServer.until(() -> initialized[0] != null);
            assertTrue(initialized[0]);
            assertEquals("7", FineADKeyboardManager.getInstance(r.activity).getConfigVersion());
        }
        PKbd.getInstance(r.activity).setNonComercialMode(true);
        assertFalse(FineADKeyboardManager.getInstance(r.activity).isShowAD());
    }

    /** The install prompt shows until the host app's limit is reached; its button starts the install. */
    @Test
    public void instructionShowsUpToItsLimit() {
        RunningIme r = new RunningIme();
        KbdAPI api = KbdAPI.getInstance(r.activity);
        ShadowApplication app = shadowOf(r.activity.getApplication());
        api.setKeyboardInstructionShowLimitCnt(1);
        api.showKeyboardInstruction();
        Intent prompt = app.getNextStartedActivity();
        InstallPromotionActivity screen = Robolectric.buildActivity(InstallPromotionActivity.class, prompt).setup().get();
        screen.findViewById(ResourceLoader.createInstance(screen).id.get("bt_next")).performClick();
        assertEquals(InstallActivityV2.class.getName(), next(app));
        assertTrue(screen.isFinishing());
        assertTrue(Robolectric.buildActivity(InstallPromotionActivity.class, prompt).setup().get().isFinishing());
    }
}
