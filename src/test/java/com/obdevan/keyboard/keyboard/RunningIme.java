package com.obdevan.keyboard.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyRow;
import com.obdevan.keyboard.keyboard.view.KeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The keyboard's input method as Android runs it, for tests. new RunningIme() gives the keyboard a fresh process
 * (Robolectric makes a new application per test but keeps static fields: the keyboard's singletons are dropped), with
 * its first-use key guides already seen, and an activity with an EditText; set settings through config(), then
 * start(): the service is created, handed a
 * window token, input is started on the EditText through its InputConnection and the window is shown, which makes,
 * attaches and starts the input view. Keys go in through KeyboardView's own touch handling.
 */
public class RunningIme {
    private static final String[][] SINGLETONS = {
            {"util.ResourceLoader", "instance"}, {"keyboard.config.PrefDB", "instance"},
            {"keyboard.config.KeyboardConfig", "instance"}, {"keyboard.config.KeyboardStyleConfig", "sInstance"},
            {"keyboard.config.font.KBDFontManager", "_instance"}, {"keyboard.theme.ThemeManager", "instance"},
            {"keyboard.data.KeyboardStateManager", "instance"}, {"keyboard.data.KeyboardRegistry", "instance"},
            {"util.KeyboardDataLoader", "instance"}, {"keyboard.KeyboardPackage", "instance"},
            {"util.ScreenMetrics", "instance"}, {"keyboard.automata.ComposeManager", "instance"},
            {"keyboard.input.InputSession", "instance"}, {"keyboard.data.SymbolList", "singleton"},
            {"keyboard.data.SymbolList", "tryToLoad"}, {"util.VibrationHelper", "instance"},
            {"util.AppConfigManager", "instance"}, {"keyboard.ImeCommon", "mIme"},
            {"api.KbdAPI", "singleton"}, {"keyboard.data.LanguageManager", "instance"},
            {"finead.FineADKeyboardManager", "instance"}, {"core.CoreManager", "instance"},
            {"keyboard.config.RemoteConfigManager", "sInstance"}, {"event.EventManager", "instance"},
            {"keyboard.view.InputMethodHelper", "helper"}, {"keyboard.config.theme.DesignThemeManager", "instance"},
            {"keyboard.config.theme.DesignThemeManager", "themeSkinDirPath"}, {"keyboard.config.ThemeHistoryDB", "instance"},
    };

    public final Activity activity;
    public final EditText editor;
    public final EditorInfo info = new EditorInfo();
    public ImeCommon ime;
    private InputMethod method;

    /** Drops the keyboard's singletons that earlier tests made ({class below com.obdevan.keyboard, static field}). */
    public static void drop(String[][] singletons) {
        for (String[] field : singletons) {
            try {
                ReflectionHelpers.setStaticField(Class.forName("com.obdevan.keyboard." + field[0]), field[1],
                        field[1].equals("tryToLoad") ? (Object) false : null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public RunningIme() {
        drop(SINGLETONS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        ImeCommon.initGlobalInstance(activity);
        // the first-use guides over the language and period keys animate forever, which keeps the test clock moving
        config().setLanguageButtonGuidShown(true);
        config().setDotButtonGuideShown();
    }

    /** The system's input method settings: the keyboard installed, enabled (ENABLED_INPUT_METHODS and the enabled
     *  list), picked as the default input method (DEFAULT_INPUT_METHOD). */
    public static void system(boolean enabled, boolean picked) {
        Context app = RuntimeEnvironment.getApplication();
        String id = app.getPackageName() + "/" + ImeCommon.class.getName();
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), ImeCommon.class.getName(), "keyboard", null);
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        shadowOf(imm).setInputMethodInfoList(List.of(ime));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? List.of(ime) : List.of());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabled ? id : "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, picked ? id : "");
    }

    public KeyboardConfig config() {
        return KeyboardConfig.getInstance(activity);
    }

    public RunningIme start(int inputType, int imeOptions) {
        ime = Robolectric.buildService(ImeCommon.class).create().get();
        ime.mProcessSynchronously = true;
        // what the system's attachToken does, without the window manager's display area
        IBinder token = new Binder();
        ReflectionHelpers.setField(ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, token));
        method = (InputMethod) ime.onCreateInputMethodInterface();
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        info.packageName = activity.getPackageName();
        method.startInput(editor.onCreateInputConnection(info), info);
        ime.showWindow(true);
        idle(0);
        return this;
    }

    /** Input restarted on the same field with another type, as when the field or the settings change. */
    public RunningIme restart(int inputType, int imeOptions) {
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        editor.setSelection(editor.length());
        method.restartInput(editor.onCreateInputConnection(info), info);
        idle(0);
        return this;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock following real time, until the condition holds (other threads at work). */
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); idle(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public KeyboardView view() {
        return ime.getKeyboardView();
    }

    public int keyboardId() {
        return view().getKeyboard().kbdId;
    }

    /** The current keyboard's key with this code string (as the layout file writes it). */
    public Key key(String code) {
        for (KeyRow row : view().getKeyboard().mKeyboard.rows) {
            for (Key key : row.keys) {
                if (code.equals(key.code)) return key;
            }
        }
        throw new AssertionError("no key " + code + " on keyboard " + keyboardId());
    }

    public void touch(int action, String code) {
        Key key = key(code);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, key.touchRect.exactCenterX(), key.touchRect.exactCenterY(), 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        idle(0);
    }

    /** Presses the keys one after another, holding each for the given time. */
    public RunningIme press(long millis, String... codes) {
        for (String code : codes) {
            touch(MotionEvent.ACTION_DOWN, code);
            idle(millis);
            touch(MotionEvent.ACTION_UP, code);
        }
        return this;
    }

    public RunningIme tap(String... codes) {
        return press(10, codes);
    }

    public String text() {
        return editor.getText().toString();
    }
}
