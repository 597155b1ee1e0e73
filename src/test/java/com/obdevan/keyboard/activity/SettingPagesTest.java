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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Typeface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.InputMethodTest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.keyboard.RunningIme;
import com.obdevan.keyboard.keyboard.config.font.KBDFontManager;
import com.obdevan.keyboard.keyboard.data.LanguageManager;
import com.obdevan.keyboard.keyboard.data.SymbolTable;
import com.obdevan.keyboard.util.ResourceLoader;

import net.tellezo.beentogether.KeyboardHooksTest;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    private static int id(Context context, String name) {
        return ResourceLoader.createInstance(context).id.get(name);
    }

    private static View imeView(RunningIme r, String name) {
        return r.ime.getKeyboardContainer().findViewById(id(r.activity, name));
    }

    /** On a fresh install the languages page names the Korean layout in use (Cheonjiin), turns Korean on (off by
     *  default outside a Korean locale; stored) and opens the Korean page, which picks the layout typed with. */
    @Test
    public void koreanPagePicksTheLayout() {
        RunningIme r = new RunningIme();
        SettingActivityCommonSingle languages = openPage(r, SettingActivityCommon.SETTING_ID_LANGUAGE);
        click(languages, "한국어");
        click(languages, "Cheonjiin");
        assertEquals("Korean keyboard", title(languages));
        click(languages, "2-set (Dubeolsik)");
        r.start(TEXT, 0).tap(LANG, "g", "k", "s");
        assertEquals("한", r.text());
        assertEquals("English,한국어", LanguageManager.getInstance(new RunningIme().activity).getEnabledLanguageNames());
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

    /** The symbol editor (opened from the main page) changes a symbol of the table the keyboard's symbol popup
     *  shows, and saves it. */
    @Test
    public void symbolEditorSavesAChangedSymbol() {
        RunningIme r = new RunningIme();
        click(KeyboardSettingsTest.openSettings(r), "Edit symbols");
        SymbolEditActivity editor = next(SymbolEditActivity.class);
        click(editor, "♡");
        View cell = (View) KeyboardSettingsTest.find(editor.getWindow().getDecorView(), "♡").getParent();
        ((EditText) cell.findViewById(ResourceLoader.createInstance(editor).id.get("editText"))).setText("★");
        click(editor, "Save");
        assertEquals("[♥, ★, ^]", SymbolTable.getSymbolTable(r.activity).subList(0, 3).toString());
        assertTrue(editor.isFinishing());
    }

    /** Presses at the centre of one view, holds it for a long press and drags it past the middle of another. */
    private static void drag(View from, View to) {
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        View root = from.getRootView();
        long now = SystemClock.uptimeMillis();
        float x = a[0] + from.getWidth() / 2f, y = a[1] + from.getHeight() / 2f;
        float dx = (b[0] - a[0]) * 1.5f, dy = (b[1] - a[1]) * 1.5f;
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x + dx * f, y + dy * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            RunningIme.idle(step == 0 ? 1000 : 20);
        }
    }

    /** The menu page: the first menu dragged past the second, the order stored for the keyboard's menu. */
    @Test
    public void menuPageReordersTheMenus() throws InterruptedException {
        RunningIme r = new RunningIme();
        List<Integer> menus = r.config().getKeyboardMenus();
        SettingActivityCommonSingle page = openPage(r, SettingActivityCommon.SETTING_ID_KBD_MENU);
        drag(KeyboardSettingsTest.row(page, "Popular sentences"), KeyboardSettingsTest.row(page, "Voice input"));
        for (int i = 0; i < 50 && r.config().getKeyboardMenus().get(0).equals(menus.get(0)); i++) {
            Thread.sleep(100); // the page stores the order on its own thread
        }
        assertEquals(menus.get(1), r.config().getKeyboardMenus().get(0));
        assertEquals(menus.get(0), r.config().getKeyboardMenus().get(1));
    }

    /** Runs the main looper until the keyboard's own threads (downloads, deletion) have done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            RunningIme.idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The font list page, from the font server (a local one): a font downloaded (its zip unpacked), chosen and
     *  then drawn on the keys; the system font chosen again, and the font deleted. */
    @Test
    public void fontListPageDownloadsPicksAndDeletesAFont() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("font.ttf"));
            out.write(Files.readAllBytes(Paths.get("src/main/assets/NanumPen.ttf")));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, byte[]> answers = new HashMap<>();
        answers.put("/sdk/font/get", "{\"data\":{\"fonts\":[{\"id\":7,\"name\":\"Pen\",\"imageUrl\":\"\",\"fileSize\":2000}]}}".getBytes());
        answers.put("/sdk/font/download", ("{\"resultCode\":200,\"data\":{\"downloadInfo\":{\"url\":\"" + base
                + "/font7.zip\",\"headerInfo\":{}}}}").getBytes());
        answers.put("/font7.zip", zip.toByteArray());
        server.createContext("/", exchange -> {
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RunningIme r = new RunningIme();
            r.config().setString(CoreManager.KEY_SERVER_URL, base);
            KBDFontManager fonts = KBDFontManager.getInstance(r.activity);
            SettingActivityCommonSingle page = openPage(r, SettingActivityCommon.SETTING_ID_FONT_TYPE);
            RecyclerView list = view(page, "rv_list");
            await(() -> list.getChildCount() == 2);
            list.getChildAt(1).findViewById(id(page, "iv_download")).performClick();
            await(() -> fonts.getCurrentFont().id == 7);
            r.start(TEXT, 0);
            assertEquals(fonts.getCurrentTypface(), KeyboardSettingsTest.keyPaint(r).getTypeface());
            assertTrue(fonts.getCurrentTypface() != Typeface.DEFAULT);

            click(page, "System font");
            assertEquals(-1, fonts.getCurrentFont().id);
            list.getChildAt(1).findViewById(id(page, "iv_delete")).performClick();
            await(() -> !new File(r.activity.getFilesDir(), "font/font_7.ttf").exists());
        } finally {
            server.stop(0);
        }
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
