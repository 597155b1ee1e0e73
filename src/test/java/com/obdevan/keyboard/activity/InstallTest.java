package com.obdevan.keyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.api.KbdAPITest;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.keyboard.keyboard.view.InstallGuideWindow;
import com.obdevan.keyboard.util.ResourceLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The keyboard's install wizard and the screens around it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KbdAPITest.Picker.class, InstallTest.OuterContext.class})
public class InstallTest {
    /** Android hands a receiver that an activity registered the activity itself as its context; Robolectric hands it
     *  the sender's, from which a start without FLAG_ACTIVITY_NEW_TASK throws. Needs robolectric.createActivityContexts
     *  (an activity's own base context, whose outer context is the activity). */
    @Implements(className = "android.app.ContextImpl")
    public static class OuterContext extends ShadowContextImpl {
        private static final Map<BroadcastReceiver, BroadcastReceiver> forwarders = new HashMap<>();
        @RealObject
        private Context real;

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
            Context outer = ReflectionHelpers.callInstanceMethod(real, "getOuterContext");
            if (!(outer instanceof Activity)) return super.registerReceiver(receiver, filter, flags);
            BroadcastReceiver forwarder = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(outer, intent);
                }
            };
            forwarders.put(receiver, forwarder);
            return super.registerReceiver(forwarder, filter, flags);
        }

        @Implementation
        protected void unregisterReceiver(BroadcastReceiver receiver) {
            super.unregisterReceiver(forwarders.getOrDefault(receiver, receiver));
        }
    }

    private static View find(View root, String name) {
        return root.findViewById(ResourceLoader.createInstance(root.getContext()).id.get(name));
    }

    /** The next intent started for this class or action, skipping others. */
    static Intent next(Supplier<Intent> started, String name) {
        for (Intent intent; (intent = started.get()) != null; ) {
            if (name.equals(intent.getAction()) || intent.getComponent() != null && name.equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("not started: " + name);
    }

    /** The texts of the guide windows shown over other screens now. */
    private static List<String> guides() {
        List<String> texts = new ArrayList<>();
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : Shadow.<ShadowWindowManagerImpl>extract(windows).getViews()) {
            View guide = find(view, "tv_guide");
            if (guide != null) texts.add(((TextView) guide).getText().toString());
        }
        return texts;
    }

    /** The wizard started by KbdAPI: permissions, language and theme steps, then the system's keyboard list with the
     *  guide over it, polled until the keyboard is enabled; back in the wizard, the keyboard picker until it is
     *  picked; then the finish screen, whose button opens the keyboard's settings. */
    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void wizardTakesTheKeyboardFromInstalledToRunning() {
        // Robolectric's stand-in animation runner can't animate a window's root view (the guide fades in)
        ShadowView.setUseRealViewAnimations(true);
        System.setProperty("robolectric.createActivityContexts", "true");
        RunningIme r = new RunningIme();
        RunningIme.system(false, false);
        Application app = r.activity.getApplication();
        ShadowApplication system = shadowOf(app);
        ActivityController<InstallActivityV2> wizard = Robolectric.buildActivity(InstallActivityV2.class,
                KbdAPI.getInstance(app).createInstallKeyboardIntent()).setup();
        ShadowActivity shadow = shadowOf(wizard.get());
        assertEquals(1000, shadow.getNextStartedActivityForResult().requestCode);
        wizard.get().onBackPressed();
        TextView alert = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_content");
        assertEquals("Been Together Keyboard is not set up yet. Finish the steps to type with it.", alert.getText().toString());
        find(alert.getRootView(), "bt_next").performClick();

        Intent perm = shadow.getNextStartedActivityForResult().intent;
        PermCheckActivity permissions = Robolectric.buildActivity(PermCheckActivity.class, perm).setup().get();
        assertEquals(View.VISIBLE, find(permissions.getWindow().getDecorView(), "ll_storage").getVisibility());
        find(permissions.getWindow().getDecorView(), "bt_perm").performClick();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        system.grantPermissions(asked);
        permissions.onRequestPermissionsResult(PermCheckActivity.REQ_PERMISSIONS, asked, new int[]{0});
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        shadow.receiveResult(perm, Activity.RESULT_OK, null);

        Intent language = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectKeyboardLanguagesActivityV2.class.getName(), language.getComponent().getClassName());
        shadow.receiveResult(language, Activity.RESULT_OK, null);
        Intent themes = shadow.getNextStartedActivityForResult().intent;
        ThemeSelectActivityV2 themeScreen = Robolectric.buildActivity(ThemeSelectActivityV2.class, themes).setup().get();
        ((androidx.viewpager.widget.ViewPager) themeScreen.findViewById(ResourceLoader.createInstance(app).id.get("themePager"))).setCurrentItem(2);
        RunningIme.idle(0);
        for (Fragment page : themeScreen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ThemeSelectActivityV2.ColorFragment) ((ThemeSelectActivityV2.ColorFragment) page).listView.getChildAt(1).performClick();
        }
        assertTrue(themeScreen.isFinishing());
        shadow.receiveResult(themes, shadowOf(themeScreen).getResultCode(), null);

        RunningIme.idle(500);
        Intent check = next(system::getNextStartedService, KeyboardActivateCheckService.class.getName());
        Robolectric.buildService(KeyboardActivateCheckService.class, check).create().startCommand(0, 1);
        next(system::getNextStartedActivity, Settings.ACTION_INPUT_METHOD_SETTINGS);
        RunningIme.idle(100);
        assertEquals("[Turn on Been Together Keyboard]", guides().toString());
        RunningIme.idle(2000);
        RunningIme.system(true, false);
        RunningIme.idle(500);
        assertEquals("[]", guides().toString());
        Intent back = next(system::getNextStartedActivity, InstallActivityV2.class.getName());
        int picker = KbdAPITest.Picker.shown;
        wizard.newIntent(back).windowFocusChanged(true);
        RunningIme.idle(1100);
        assertEquals(picker + 1, KbdAPITest.Picker.shown);
        RunningIme.system(true, true);
        RunningIme.until(() -> wizard.get().isFinishing());

        Intent finish = next(system::getNextStartedActivity, InstallFinishActivityV2.class.getName());
        InstallFinishActivityV2 done = Robolectric.buildActivity(InstallFinishActivityV2.class, finish).setup().get();
        assertEquals("Been Together Keyboard is ready", ((TextView) find(done.getWindow().getDecorView(), "tv_title_install_completed")).getText().toString());
        find(done.getWindow().getDecorView(), "bt_setting").performClick();
        next(system::getNextStartedActivity, "net.tellezo.beentogether.keyboard.KeyboardSettingActivity");
        assertTrue(done.isFinishing());
    }

    /** The home key hides the guide shown over other screens. */
    @Test
    public void homeKeyHidesTheGuide() {
        ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        new InstallGuideWindow(app, InstallGuideWindow.TOP_GUIDE_ACTIVATE, InstallGuideWindow.WINDOW_TYPE_WINDOW).show();
        RunningIme.idle(100);
        assertEquals("[Turn on Been Together Keyboard]", guides().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        RunningIme.idle(100);
        assertEquals("[]", guides().toString());
    }
}
