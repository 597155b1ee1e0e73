package com.obdevan.keyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.event.EventManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.util.ResourceLoader;

import net.tellezo.beentogether.keyboard.KeyboardSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard's settings as the app opens them (KeyboardSettingActivity), a test per page; each change is then
 *  checked on the running input method (RunningIme). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {
    static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /** The activity the last one started, of the class expected, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        RunningIme.idle(0);
        return activity;
    }

    /** The settings as the keyboard's API opens them (KbdAPI.showKeyboardSettings). */
    public static KeyboardSettingActivity openSettings(RunningIme r) {
        KbdAPI.getInstance(r.activity).showKeyboardSettings();
        return next(KeyboardSettingActivity.class);
    }

    /** The settings opened on one page, as the main page opens its items (SettingActivityCommonSingle). */
    static SettingActivityCommonSingle openPage(RunningIme r, int settingId) {
        SettingActivityCommonSingle.startActivity(r.activity, settingId);
        return next(SettingActivityCommonSingle.class);
    }

    /** The clickable view (row, item) that shows this text. */
    public static View row(View root, String text) {
        View found = find(root, text);
        assertNotNull(text, found);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    public static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        row(activity, text).performClick();
        RunningIme.idle(0);
    }

    static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceLoader.createInstance(activity).id.get(name));
    }

    /** Presses a button of the dialog on top. */
    static void press(String button) {
        ShadowDialog.getLatestDialog().findViewById(ResourceLoader.createInstance(RuntimeEnvironment.getApplication()).id.get(button))
                .performClick();
        RunningIme.idle(0);
    }

    static String title(Activity activity) {
        return ((TextView) view(activity, "title")).getText().toString();
    }

    /** The main page (SettingMainFragment) in the host (SettingActivityCommon) with its test field: the number row
     *  and emoji switches are stored and change the keyboard; the other items open their screens. */
    @Test
    public void mainPageSwitchesChangeTheKeyboardAndItemsOpenTheirScreens() {
        RunningIme r = new RunningIme();
        KeyboardSettingActivity settings = openSettings(r);
        assertEquals("Settings", title(settings));
        assertEquals(View.VISIBLE, view(settings, "ll_test_keyboard").getVisibility());
        assertNotNull(view(settings, "et_edit"));

        click(settings, "Number row");
        click(settings, "Hide the emoji key");
        press("btnPositive");
        r.start(TEXT, 0).tap("1", "q");
        assertEquals("1q", r.text());
        assertTrue(r.key("KEYCODE_USER_EMOJI").touchRect.isEmpty());

        click(settings, "Font");
        assertEquals(SettingActivityCommon.SETTING_ID_FONT, next(SettingActivityCommonSingle.class).getIntent()
                .getIntExtra(SettingActivityCommon.PARAM_SETTING_ID, -1));
        click(settings, "Size");
        next(KeyboardSizeActivity.class);
        click(settings, "Edit symbols");
        next(SymbolEditActivity.class);
    }

    /** An event the keyboard's config server announced (the configuration's eventOn and its "event" object, as the
     *  config client hands them on) shows on the main page; while the keyboard is not running its item opens the
     *  event screen with the entry page and button. */
    @Test
    public void mainPageOpensTheAnnouncedEvent() throws Exception {
        RunningIme r = new RunningIme();
        FineADKeyboardManager.getInstance(r.activity).setKeyboardConfiguration("{\"eventOn\":true}");
        EventManager.getInstance(r.activity).updateEvent(new JSONObject("{\"event\":{\"eventId\":\"e1\","
                + "\"eventEntryStartDate\":\"200001010000\",\"eventEntryEndDate\":\"299912312359\","
                + "\"eventEntryButtonTitle\":\"Join\",\"eventEntryButtonText\":\"Win a prize\","
                + "\"eventEntryUrl\":\"https://event.example/entry\"}}"));
        click(openSettings(r), "Join");
        EventActivity event = next(EventActivity.class);
        assertEquals("https://event.example/entry", shadowOf((WebView) view(event, "wv_event")).getLastLoadedUrl());
        assertEquals("Join", ((TextView) view(event, "bt_ok")).getText().toString());
    }

    /** Drags a bar (IndicatorSeekBar) from its thumb to x. */
    static void slide(View bar, float x) {
        RectF thumb = ReflectionHelpers.getField(bar, "thumbRect");
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? thumb.left : x,
                    thumb.centerY(), 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        RunningIme.idle(0);
    }

    /** The size of the last label the keyboard drew, and the typeface it drew with. */
    static Paint keyPaint(RunningIme r) {
        r.view().draw(new Canvas(Bitmap.createBitmap(r.view().getWidth(), r.view().getHeight(), Bitmap.Config.ARGB_8888)));
        return ReflectionHelpers.getField(r.view(), "paint");
    }

    /** The font page: its bar sets the keys' font size, stored and drawn; its row opens the font list page. */
    @Test
    public void fontPageSetsTheKeysFontSizeAndOpensTheFontList() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        float normal = keyPaint(r).getTextSize();
        SettingActivityCommonSingle font = openPage(r, SettingActivityCommon.SETTING_ID_FONT);
        assertEquals("Keyboard font", ((TextView) view(font, "tv_title")).getText().toString());
        assertEquals("System font", ((TextView) view(font, "tv_otpion")).getText().toString());
        slide(view(font, "isb_bar"), 10_000);
        assertEquals(4, r.config().getFontSize());
        assertTrue(keyPaint(r.restart(TEXT, 0)).getTextSize() > normal);

        click(font, "Keyboard font");
        assertEquals("Keyboard font", title(font));
        assertNotNull(view(font, "rv_list"));
    }
}
