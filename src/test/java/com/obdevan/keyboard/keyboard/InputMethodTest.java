package com.obdevan.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSession;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.view.modal.KeyboardModalContainer;
import com.obdevan.keyboard.util.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The keyboard's input method run as Android runs it (RunningIme), one test per job of the input method. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private static final String LANG = "KEYCODE_USER_LANGUAGE", DEL = "KEYCODE_DEL", SPACE = "KEYCODE_SPACE";
    private static final String SHIFT = "KEYCODE_SHIFT_LEFT", ENTER = "KEYCODE_ENTER";

    private static String u(int n) {
        return "KEYCODE_USER_" + n;
    }

    /** Keywords of a sentence: one particle comes off every word but the last, "이랑" and "으로" after a final
     *  consonant whole. */
    @Test
    public void keywordsLoseTheirParticles() {
        assertEquals(List.of("나", "책", "집", "가요"), KoreanKeywordParser.parse("나는 책이랑 집으로 가요"));
    }

    /** 2-set: the automata composes ㅎ ㅏ ㄴ into 한 (shown as composing text), backspace takes a syllable apart. */
    @Test
    public void koreanTwoSetComposesAndBackspaceDecomposes() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(KeyboardConfig.VAL_KOREAN_IME_QWERTY);
        r.start(TEXT, 0).tap(LANG, "g", "k", "s");
        assertEquals("한", r.text());
        r.tap("r", "m", "f");
        assertEquals("한글", r.text());
        String[] after = {"한그", "한ㄱ", "한", ""};
        for (String expected : after) {
            r.tap(DEL);
            assertEquals(expected, r.text());
        }
        r.tap("r", "k", "q", "t", "d", "l");
        assertEquals("값이", r.text());
    }

    /** Shift capitalises one letter, a second shift locks capitals until shift is pressed again; with automatic
     *  capitals on, a sentence's first letter is shifted. */
    @Test
    public void englishShiftAndCapsLock() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        r.tap("q", SHIFT, "w", "e", SHIFT, SHIFT, "r", "t", SHIFT, "y");
        assertEquals("qWeRTy", r.text());
        r.editor.setText("");
        r.config().setAutocapEnabled(true);
        r.restart(TEXT, 0).tap("h", "i", ".", SPACE, "y");
        assertEquals("Hi. Y", r.text());
    }

    /** The language key toggles Korean and English; each kind of field gets its keyboard and remembers its language;
     *  the first press shows the key's guide over the keyboard. */
    @Test
    public void languageKeyAndFieldPickTheKeyboard() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(KeyboardConfig.VAL_KOREAN_IME_QWERTY);
        r.start(TEXT, 0);
        assertEquals(6, r.keyboardId());
        r.tap(LANG);
        assertEquals(2, r.keyboardId());
        assertEquals(7, r.restart(TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0).keyboardId());
        assertEquals(2, r.restart(TEXT, 0).keyboardId());
        int email = TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        assertEquals(6, r.restart(email, 0).tap(LANG).keyboardId());
        assertEquals(8, r.restart(email, 0).keyboardId());
        assertEquals(12, r.restart(InputType.TYPE_CLASS_NUMBER, 0).keyboardId());
        assertEquals(13, r.restart(InputType.TYPE_CLASS_PHONE, 0).keyboardId());
        assertEquals(6, r.tap(LANG).keyboardId());
        r.config().setEnglishImeId(1);
        assertEquals(9, r.restart(TEXT, 0).keyboardId());
        r.config().setLanguageButtonGuidShown(false);
        r.tap(LANG);
        RunningIme.idle(500);
        ViewGroup container = r.ime.getKeyboardContainer();
        KeyboardModalContainer guide = (KeyboardModalContainer) container.getChildAt(container.getChildCount() - 1);
        assertEquals(1024, guide.getModalId());
    }

    /** A guide shown while the one-hand guide (a popup window) is up stays when that one closes. */
    @Test
    public void guideShownOverTheOneHandGuideStays() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        ViewGroup container = r.ime.getKeyboardContainer();
        r.ime.getKeyboardContainer().showOneHandPopup(false);
        RunningIme.idle(100);
        r.ime.getKeyboardContainer().showLandscapePopup();
        RunningIme.idle(300);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof KeyboardModalContainer);
    }

    /** The number pad types digits; the symbol key opens the symbol pages, whose page key turns them, and the
     *  symbol list above them (SymbolList) types a symbol and puts it first among the recent ones. */
    @Test
    public void numberPadAndSymbolPages() {
        RunningIme r = new RunningIme().start(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 0);
        r.tap("1", ".", "5");
        assertEquals("1.5", r.text());
        r.restart(TEXT, 0).tap("KEYCODE_USER_SYMBOL");
        assertEquals(16, r.keyboardId());
        r.tap("0", "a", "KEYCODE_USER_PAGE_NEXT", "0");
        assertEquals("1.51@①", r.text());
        assertEquals("2/3", r.view().getKeyboard().getKeyLabel(r.key("KEYCODE_USER_PAGE_NEXT"), false));
        find(r, "toggleButton").performClick();
        RunningIme.idle(0);
        ((RecyclerView) find(r, "symbolList")).getChildAt(1).performClick();
        assertEquals("1.51@①?", r.text());
        assertEquals("?", KeyboardStateManager.createInstance(r.activity).getRecentSymbol().get(0));
        r.tap(LANG);
        assertEquals(6, r.keyboardId());
    }

    /** A held key types its long-press character: the layout's digit, or with the option on the 2-set's
     *  double consonant, which goes into the syllable being composed. */
    @Test
    public void longPressTypesTheSecondCharacter() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(KeyboardConfig.VAL_KOREAN_IME_QWERTY);
        r.start(TEXT, 0).tap(LANG).press(500, "r");
        assertEquals("4", r.text());
        r.config().setBoolean("libkbd_option_enable_long_press_qwerty", true);
        r.tap(SPACE).tap("KEYCODE_USER_SYMBOL", LANG).tap("g", "k").press(500, "r");
        assertEquals("4 핚", r.text());
    }

    /** The emoji key opens the emoji keyboard; its page keys change the grid, a tap types the emoji. */
    @Test
    public void emojiKeyboardTypesFromItsPages() {
        RunningIme r = new RunningIme();
        r.config().setEnableEmoji(true);
        r.start(TEXT, 0).tap("KEYCODE_USER_EMOJI");
        assertEquals(14, r.keyboardId());
        RecyclerView grid = (RecyclerView) find(r, "keyboardview_emoji");
        assertEquals(View.VISIBLE, grid.getVisibility());
        r.tap("KEYCODE_USER_EMOJI_PAGE_2");
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        assertEquals("🐱", r.text());
        r.tap(LANG);
        assertEquals(6, r.keyboardId());
    }

    /** Each Korean layout with its keyboard class and automata types 한 from its own keys; ABC cycles letters. */
    @Test
    public void otherLayoutsTypeWithTheirAutomata() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(0); // Cheonjiin: AutomataKeyboard, MultitapComposer
        r.start(TEXT, 0).tap(LANG, u(8), u(8), u(1), u(2), u(5), SPACE);
        r.config().setKoreanImeId(6); // Cheonjiin centred: SkyKeyboard
        r.restart(TEXT, 0).tap(u(8), u(8), u(1), u(2), u(5), SPACE);
        r.config().setKoreanImeId(3); // Sky: PlainKeyboard, MultitapEngine
        r.restart(TEXT, 0).tap(u(0), u(0), u(3), u(5), SPACE, SPACE);
        r.config().setKoreanImeId(2); // Naragul: DoubleConsonantKeyboard, NaragulEngine
        r.restart(TEXT, 0).tap("d", "*", "k", "s", "r", "#", SPACE);
        r.config().setKoreanImeId(7); // Cheonjiin plus: DigitLongPressKeyboard, DubeolsikComposer
        r.restart(TEXT, 0).tap("g", u(1), u(2), "s").press(500, "r");
        assertEquals("한한한 한ㄲ 한4", r.text());
        assertEquals(18, r.keyboardId());
        r.config().setEnglishImeId(1); // ABC: taps of a key cycle its letters
        r.restart(TEXT, 0).tap(LANG, "2", "2", "3");
        RunningIme.idle(2000);
        assertEquals("한한한 한ㄲ 한4bd", r.text());
    }

    /** Sky (MultitapEngine): after a backspace the same key starts a new tap group instead of taking back the deleted one. */
    @Test
    public void skyBackspaceEndsTheTapGroup() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(3);
        r.start(TEXT, 0).tap(LANG, u(3), DEL, u(3), u(3));
        assertEquals("ㅑ", r.text());
    }

    /** Enter performs the field's action or starts a new line; two spaces after a word make a period (option);
     *  a held space opens the space edit view (its default long-press action). */
    @Test
    public void enterAndSpaceActions() {
        RunningIme r = new RunningIme();
        List<Integer> actions = new ArrayList<>();
        r.editor.setOnEditorActionListener((v, action, event) -> actions.add(action));
        r.start(TEXT, EditorInfo.IME_ACTION_GO).tap("h", "i", ENTER);
        assertEquals("[2]", actions.toString());
        r.restart(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0).tap(ENTER, "o", "k", SPACE, SPACE);
        assertEquals("hi\nok  ", r.text());
        r.config().setAutoPuncEnabled(true);
        r.tap("o", "k", SPACE, SPACE);
        assertEquals("hi\nok  ok. ", r.text());
        r.press(500, SPACE);
        assertEquals("hi\nok  ok. ", r.text());
        assertEquals(View.VISIBLE, find(r, "space_edit_view").getVisibility());
    }

    /** Held delete deletes once at the long press (300 ms), then every 100 ms until released. */
    @Test
    public void heldDeleteRepeats() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        r.tap("a", "b", "c", "d", "e", "f", "g", "h", "i", "j").press(650, DEL);
        assertEquals("abcdef", r.text());
    }

    /** The symbol list's back key (AutoRepeatButton) stops repeating when its touch is cancelled. */
    @Test
    public void cancelledBackKeyStopsRepeating() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        r.tap("a", "b", "c", "KEYCODE_USER_SYMBOL");
        find(r, "toggleButton").performClick();
        RunningIme.idle(0);
        View back = find(r, "btn_key_back");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
            back.dispatchTouchEvent(event);
            event.recycle();
        }
        RunningIme.idle(1000);
        assertEquals("abc", r.text());
    }

    /** A pressed key shows its label in a bubble above it, which goes when released; not with the setting off. */
    @Test
    public void keyPreviewPopup() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        r.touch(MotionEvent.ACTION_DOWN, "q");
        PopupWindow bubble = ReflectionHelpers.getField(r.view(), "bubble");
        assertTrue(bubble.isShowing());
        assertEquals("q", ReflectionHelpers.getField(ReflectionHelpers.getField(bubble, "bubbleView"), "label"));
        r.touch(MotionEvent.ACTION_UP, "q");
        RunningIme.idle(100);
        assertEquals(View.GONE, bubble.getContentView().getVisibility());
        r.config().setBubbleEnabled(false);
        r.restart(TEXT, 0).touch(MotionEvent.ACTION_DOWN, "w");
        assertEquals(View.GONE, bubble.getContentView().getVisibility());
    }

    @Implements(AudioManager.class)
    public static class KeySounds extends ShadowAudioManager {
        public static final List<Integer> PLAYED = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            PLAYED.add(effectType);
        }
    }

    /** A key press vibrates for the set strength and plays the chosen key sound, each only when on. */
    @Test
    @Config(shadows = KeySounds.class)
    public void vibrationAndSoundFollowSettings() {
        RunningIme r = new RunningIme();
        r.config().setVibratorStrengthValue(50);
        r.config().setKeytoneEnabled(true);
        r.config().setKeytoneType("libkbd_sound_spacebar");
        KeySounds.PLAYED.clear();
        r.start(TEXT, 0).tap("a");
        Vibrator vibrator = (Vibrator) r.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals("[" + AudioManager.FX_KEYPRESS_SPACEBAR + "]", KeySounds.PLAYED.toString());
        r.config().setVibratorEnabled(false);
        r.config().setKeytoneEnabled(false);
        r.config().setVibratorStrengthValue(20);
        r.restart(TEXT, 0).tap("b");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, KeySounds.PLAYED.size());
    }

    private static int[] pixels(RunningIme r) {
        Bitmap keys = Bitmap.createBitmap(r.view().getWidth(), r.view().getHeight(), Bitmap.Config.ARGB_8888);
        r.view().draw(new Canvas(keys));
        View container = r.ime.getKeyboardContainer();
        Bitmap all = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(all));
        Key letter = r.key("q"), function = r.key(SHIFT);
        return new int[]{keys.getPixel(letter.imageRect.left + letter.imageRect.width() / 6, letter.imageRect.centerY()),
                keys.getPixel(function.imageRect.left + function.imageRect.width() / 6, function.imageRect.centerY()),
                all.getPixel(1, all.getHeight() - 1), all.getPixel(all.getWidth() / 2, 2)};
    }

    /** Keys, background and top bar are drawn in the theme's colours: the default colour theme, then the bundled
     *  bright-key theme (raw libkbd_theme, its background image) at full and at half opacity. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardIsDrawnWithTheCurrentTheme() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        assertEquals("[fffafafa, ffeaebee, ffd8d8d8, ffd8d8d8]", hex(pixels(r)));
        ThemeDescript bundled = new ThemeDescript();
        bundled.type = 1001;
        bundled.index = "0";
        bundled.isBrightKey = true;
        r.config().setCurrentThemeInfo(bundled);
        r.config().setKeyboardOpacity(100);
        assertEquals("[ff3b4148, ff2a2f35, fff7d9e3, ff2c3137]", hex(pixels(r.restart(TEXT, 0))));
        r.config().setKeyboardOpacity(50);
        assertEquals(0x80, pixels(r.restart(TEXT, 0))[0] >>> 24);
    }

    private static String hex(int[] colors) {
        List<String> out = new ArrayList<>();
        for (int color : colors) out.add(Integer.toHexString(color));
        return out.toString();
    }

    /** A hardware keyboard's keys go through the Korean automata; its language key switches to English. */
    @Test
    public void hardwareKeyboardComposesKorean() {
        RunningIme r = new RunningIme();
        r.config().setKoreanImeId(KeyboardConfig.VAL_KOREAN_IME_QWERTY);
        r.start(TEXT, 0).tap(LANG);
        InputMethodSession session = (InputMethodSession) r.ime.onCreateInputMethodSessionInterface();
        List<Boolean> handled = new ArrayList<>();
        for (int code : new int[]{KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_LANGUAGE_SWITCH}) {
            session.dispatchKeyEvent(0, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, 1, 0), (seq, h) -> handled.add(h));
            session.dispatchKeyEvent(0, new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, 1, 0), (seq, h) -> { });
        }
        RunningIme.idle(0);
        assertEquals("한", r.text());
        assertEquals("[true, true, true, true]", handled.toString());
        assertEquals(6, r.keyboardId());
    }

    private static View find(RunningIme r, String name) {
        return r.ime.getKeyboardContainer().findViewById(ResourceLoader.createInstance(r.activity).id.get(name));
    }
}
