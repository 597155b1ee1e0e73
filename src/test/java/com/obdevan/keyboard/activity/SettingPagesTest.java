package com.obdevan.keyboard.activity;

import static com.obdevan.keyboard.activity.KeyboardSettingsTest.TEXT;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.click;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.next;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.openPage;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.press;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.slide;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.title;
import static com.obdevan.keyboard.activity.KeyboardSettingsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import com.obdevan.keyboard.keyboard.InputMethodTest;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.util.ResourceLoader;

import net.tellezo.beentogether.KeyboardHooksTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The keyboard's settings pages, each opened as the main page opens it (SettingActivityCommonSingle): what a page
 *  sets is stored and the running input method (RunningIme) then follows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private static final String LANG = "KEYCODE_USER_LANGUAGE", SPACE = "KEYCODE_SPACE", ENTER = "KEYCODE_ENTER";

    private static String u(int n) {
        return "KEYCODE_USER_" + n;
    }

    private static View imeView(RunningIme r, String name) {
        return r.ime.getKeyboardContainer().findViewById(ResourceLoader.createInstance(r.activity).id.get(name));
    }

    /** The Korean page picks the layout the keyboard types Korean with; the languages page then names it and opens
     *  the Korean page from it. */
    @Test
    public void koreanPagePicksTheLayout() {
        RunningIme r = new RunningIme();
        SettingActivityCommonSingle page = openPage(r, SettingActivityCommon.SETTING_ID_LANGUAGE_KOR);
        click(page, "Cheonjiin");
        r.start(TEXT, 0).tap(LANG, u(8), u(8), u(1), u(2), u(5));
        assertEquals("한", r.text());

        SettingActivityCommonSingle languages = openPage(r, SettingActivityCommon.SETTING_ID_LANGUAGE);
        click(languages, "Cheonjiin");
        assertEquals("Korean keyboard", title(languages));
    }

    /** The English page picks ABC: taps of a key cycle its letters. */
    @Test
    public void englishPagePicksTheLayout() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_LANGUAGE_ENG), "ABC");
        r.start(TEXT, 0).tap("2", "2", "3");
        RunningIme.idle(2000);
        assertEquals("bd", r.text());
    }

    /** The input page's automatic period: two spaces after a word then type a period. */
    @Test
    public void inputPageTurnsOnTheAutomaticPeriod() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_INPUT), "Automatic period");
        r.start(TEXT, 0).tap("o", "k", SPACE, SPACE);
        assertEquals("ok. ", r.text());
    }

    /** The Enter page's long-press action: web search. */
    @Test
    public void enterPageSetsTheLongPressAction() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_ENTER), "Web search");
        r.start(TEXT, 0).press(500, ENTER);
        assertEquals(WebSearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The space page's long-press action: none, so a held space repeats instead of opening the edit view. */
    @Test
    public void spacePageTurnsTheLongPressActionOff() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_SPACE), "None");
        r.start(TEXT, 0).press(500, SPACE);
        assertEquals("   ", r.text());
        assertEquals(View.GONE, imeView(r, "space_edit_view").getVisibility());
    }

    /** The sound page turns the key sound on and the vibration off. */
    @Test
    @Config(shadows = InputMethodTest.KeySounds.class)
    public void soundPageSwitchesKeySoundAndVibration() {
        RunningIme r = new RunningIme();
        InputMethodTest.KeySounds.PLAYED.clear();
        SettingActivityCommonSingle page = openPage(r, SettingActivityCommon.SETTING_ID_SOUND);
        click(page, "Key sound");
        click(page, "Vibrate on each key press");
        r.start(TEXT, 0).tap("a");
        assertEquals("[" + AudioManager.FX_KEY_CLICK + "]", InputMethodTest.KeySounds.PLAYED.toString());
        assertEquals(0, shadowOf((Vibrator) r.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** The top bar page: a text of one's own, written in its dialog, shown on the keyboard's top bar. */
    @Test
    public void topPageSetsTheTopBarsText() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_TOP), "My text");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(
                ResourceLoader.createInstance(r.activity).id.get("et_title"))).setText("Hello there");
        press("bt_save");
        r.start(TEXT, 0);
        assertEquals("[Hello there]", KeyboardHooksTest.topBar(r));
    }

    /** The notification bar page stores top priority for the keyboard's notification. */
    @Test
    public void notiPageStoresThePriority() {
        RunningIme r = new RunningIme();
        click(openPage(r, SettingActivityCommon.SETTING_ID_NOTIBAR), "Show at the top");
        assertTrue(r.config().isNotibarPriorityMax());
    }

    /** The size page's height bar makes the keyboard taller. */
    @Test
    public void sizePageSetsTheKeyboardsHeight() {
        RunningIme r = new RunningIme().start(TEXT, 0);
        int height = r.view().getHeight();
        Activity page = openPage(r, SettingActivityCommon.SETTING_ID_SIZE);
        slide(view(page, "isb_height"), 10_000);
        r.restart(TEXT, 0);
        assertTrue(r.view().getHeight() > height);
    }
}
