package com.obdevan.keyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.ClipboardEditActivity;
import com.obdevan.keyboard.activity.FreqEditActivity;
import com.obdevan.keyboard.activity.FontTypeActivity;
import com.obdevan.keyboard.activity.MainMenuEditActivity;
import com.obdevan.keyboard.activity.MemoActivity;
import com.obdevan.keyboard.activity.NewsActivity;
import com.obdevan.keyboard.activity.OverlayTestActivity;
import com.obdevan.keyboard.activity.SentenceWriteActivity;
import com.obdevan.keyboard.activity.TranslationActivity;
import com.obdevan.keyboard.activity.WebSearchActivity;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.gif.GifDataManager;
import com.obdevan.keyboard.keyboard.gif.ImageSearchManager;
import com.obdevan.keyboard.keyboard.network.ImageServerManager;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.SentenceManager;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.sentence.net.SentenceNetwork;
import com.obdevan.keyboard.keyboard.view.GifItemView;
import com.obdevan.keyboard.keyboard.view.viewholder.BaseViewHolder;
import com.obdevan.keyboard.keyboard.view.viewholder.HandWriteViewHolder;
import com.obdevan.keyboard.translate.Translator;
import com.obdevan.keyboard.util.ResourceLoader;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.concurrent.TimeUnit;

/** The keyboard's top bar, overlays and tools, each reached from the running keyboard (RunningIme). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private static final String[][] SINGLETONS = {
            {"finead.FineADKeyboardManager", "instance"}, {"keyboard.sentence.SentenceDB", "instance"},
            {"keyboard.sentence.SentenceDB", "dbPath"}, {"keyboard.sentence.SentenceManager", "instance"},
            {"keyboard.sentence.net.SentenceNetwork", "instance"}, {"keyboard.gif.ImageSearchManager", "instance"},
            {"keyboard.network.ImageServerManager", "instance"}, {"activity.util.SearchEngineManager", "instance"},
    };

    /** A keyboard with the tools' singletons of earlier tests dropped too. */
    private static RunningIme keyboard() {
        ImageServerManager images = ReflectionHelpers.getStaticField(ImageServerManager.class, "instance");
        if (images != null) images.stopServer();
        RunningIme.drop(SINGLETONS);
        RunningIme r = new RunningIme();
        // the activity's window has the focus, as a window the user types in has: keys the keyboard sends reach it
        ReflectionHelpers.callInstanceMethod(r.editor.getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return r;
    }

    private static View find(RunningIme r, String name) {
        return find(r.ime.getKeyboardContainer(), name);
    }

    private static View find(View parent, String name) {
        return parent.findViewById(ResourceLoader.createInstance(parent.getContext()).id.get(name));
    }

    private static String text(RunningIme r, String name) {
        return text(r.ime.getKeyboardContainer(), name);
    }

    private static String text(View parent, String name) {
        return ((TextView) find(parent, name)).getText().toString();
    }

    private static void click(RunningIme r, String name) {
        find(r, name).performClick();
        RunningIme.idle(100);
    }

    private static Intent nextActivity(RunningIme r) {
        return shadowOf((Application) r.activity.getApplicationContext()).getNextStartedActivity();
    }

    /** Top bar: the host app's top info (the anniversary's title and day count), the menu button opening the main
     *  menu over the bar, the navigation keys (top menu 2) moving the cursor, the text title (top menu 3) with its
     *  top-right function opening the frequent sentences. */
    @Test
    public void topBar() {
        RunningIme r = keyboard();
        Realm realm = RealmHelper.getRealm(r.activity);
        realm.beginTransaction();
        SpecialDateRealm date = SpecialDateRealm.initSpecialDate(r.activity, realm);
        date.setTopMessage("Our days");
        date.setStartDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(99)));
        realm.commitTransaction();
        FineADKeyboardManager.getInstance(r.activity).setKeyboardConfiguration("{}");
        r.start(TEXT, 0);
        assertEquals("Our days|100days", text(r, "tv_left") + "|" + text(r, "tv_right"));
        assertEquals(View.VISIBLE, find(r, "tv_right").getVisibility());

        click(r, "btn_menu_left");
        assertEquals(View.VISIBLE, find(r, "main_menu_view").getVisibility());
        assertEquals(View.INVISIBLE, find(r, "keyboardheader").getVisibility());
        click(r, "btn_keyboard");
        assertEquals(View.GONE, find(r, "main_menu_view").getVisibility());

        r.config().setTopMenu(KeyboardConfig.TOP_MENU_NAVI);
        r.editor.setText("hello");
        r.restart(TEXT, 0);
        click(r, "bt_front");
        assertEquals(0, r.editor.getSelectionStart());
        click(r, "bt_end");
        assertEquals(5, r.editor.getSelectionStart());

        r.config().setTopMenu(KeyboardConfig.TOP_MENU_SENTENCE);
        r.config().setHeaderTitle("My keyboard");
        r.config().setTopRightFunction(KeyboardConfig.TOP_RIGHT_FUNCTION_FAVORITE);
        r.restart(TEXT, 0);
        assertEquals("My keyboard", text(r, "tv_left"));
        click(r, "iv_cash");
        assertEquals(View.VISIBLE, find(r, "freq_sentence_view").getVisibility());
    }

    private static View menuItem(RunningIme r, String title) {
        RecyclerView menu = (RecyclerView) find(r, "menuPanel");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(ResourceLoader.createInstance(r.activity).id.get("tv_title"))).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Main menu items that act inside the keyboard: the text edit view (cursor keys, select all, cut), the number
     *  row, one-hand mode and its long-press modal on the language key. */
    @Test
    public void mainMenuInTheKeyboard() {
        RunningIme r = keyboard().start(TEXT, 0);
        r.tap("h", "e", "y");
        click(r, "btn_menu_left");
        menuItem(r, "Edit").performClick();
        RunningIme.idle(100);
        assertEquals(View.VISIBLE, find(r, "space_edit_view").getVisibility());
        click(r, "btn_left");
        click(r, "btn_first");
        click(r, "btn_select_all");
        click(r, "btn_select_cut");
        assertEquals("", r.text());
        click(r, "btn_paste");
        assertEquals("hey", r.text());
        find(find(r, "space_edit_view"), "btn_keyboard").performClick();
        assertEquals(View.GONE, find(r, "space_edit_view").getVisibility());

        click(r, "btn_menu_left");
        menuItem(r, "Number row").performClick();
        assertTrue(r.config().isEnableTopNumberKey());
        click(r, "btn_menu_left");
        menuItem(r, "One-handed").performClick();
        RunningIme.idle(100);
        assertEquals(View.VISIBLE, find(r, "viewLeftHand").getVisibility());
        r.press(500, "KEYCODE_USER_LANGUAGE");
        RunningIme.idle(100);
        PopupWindow popup = ReflectionHelpers.getField(r.ime.getKeyboardContainer(), "modalPopup");
        find(popup.getContentView(), "btnOneHandLeft").performClick();
        RunningIme.idle(200);
        assertEquals(2, r.config().getOneHandMode());
        assertEquals(View.VISIBLE, find(r, "viewRightHand").getVisibility());
        assertEquals(View.GONE, find(r, "viewLeftHand").getVisibility());
    }

    /** The content of the modal shown over the keyboard (in its popup window or in the container). */
    private static View modal(RunningIme r, String name) {
        PopupWindow popup = ReflectionHelpers.getField(r.ime.getKeyboardContainer(), "modalPopup");
        View v = popup != null && popup.isShowing() ? find(popup.getContentView(), name) : null;
        return v != null ? v : find(r, name);
    }

    /** The first view shown under v that passes the test. */
    private static View first(View v, Predicate<View> test) {
        if (v.isShown() && test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static View withText(View v, String text) {
        return first(v, c -> c instanceof TextView && text.equals(((TextView) c).getText().toString()));
    }

    /** The list item (or button) showing this text. */
    private static View item(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no item " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static void clickItem(View root, String text) {
        item(root, text).performClick();
        RunningIme.idle(100);
    }

    /** The overlay (OverlayTestActivity's too): an emoji, another in the skin tone chosen from its long-press popup, a
     *  text emoticon, a multi emoji;
     *  the period key's long press (symbol popup, its switch keeping the symbol on the key) and the emoji key's (the
     *  key set to open the frequent sentences). */
    @Test
    public void emojiOverlays() {
        RunningIme r = keyboard();
        r.config().setEmojiButtonGuideShown();
        r.start(TEXT, 0);
        // nothing in the keyboard opens the overlay: OverlayTestActivity shows it this way, on a keyboard without keys
        r.ime.getKeyboardContainer().showOverlayView(true);
        RunningIme.idle(500);
        assertEquals(View.VISIBLE, find(r, "keyboard_view_overlay").getVisibility());
        click(r, "btn_go_emoticon");
        View content = find(r, "overlay_content");
        clickItem(content, "😀");
        item(content, "👍").performLongClick();
        RunningIme.idle(100);
        clickItem(find(r, "popupWindow"), "👍🏻");
        click(r, "btn_go_emoji");
        clickItem(content, "(^_^)");
        click(r, "btn_go_multi_emoticon");
        first(content, c -> c instanceof ImageView && ((ImageView) c).getDrawable() != null).performClick();
        assertEquals("😀👍🏻(^_^)😀😀", r.text());
        find(find(r, "keyboard_view_overlay"), "btn_go_keyboard").performClick();
        assertEquals(View.GONE, find(r, "keyboard_view_overlay").getVisibility());

        r.editor.setText("");
        r.press(500, ".");
        RunningIme.idle(100);
        modal(r, "switchContainer").performClick();
        modal(r, "key_00").performClick();
        RunningIme.idle(100);
        r.tap(".");
        assertEquals("♥♥", r.text());

        r.press(500, "KEYCODE_USER_EMOJI");
        RunningIme.idle(100);
        modal(r, "switchContainer").performClick();
        modal(r, "key_sentence").performClick();
        RunningIme.idle(100);
        assertEquals(View.VISIBLE, find(r, "freq_sentence_view").getVisibility());
        r.ime.getKeyboardContainer().hideFreqSentenceView();
        r.tap("KEYCODE_USER_EMOJI");
        assertEquals(View.VISIBLE, find(r, "freq_sentence_view").getVisibility());

        View test = Robolectric.buildActivity(OverlayTestActivity.class).setup().get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, find(test, "keyboard_view_overlay").getVisibility());
    }

    /** Clipboard and frequent sentences (main menu, Clipboard): text copied in any app is typed from the clipboard page,
     *  whose edit button opens ClipboardEditActivity listing it; the frequent page's add tile opens FreqEditActivity,
     *  and the sentence saved there is typed from the frequent page. */
    @Test
    public void clipboardAndSentences() throws InterruptedException {
        RunningIme r = keyboard().start(TEXT, 0);
        ((ClipboardManager) r.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "see you at 7"));
        click(r, "btn_menu_left");
        menuItem(r, "Clipboard").performClick();
        RunningIme.idle(100);
        View sentences = find(r, "freq_sentence_view");
        clickItem(sentences, "see you at 7");
        assertEquals("see you at 7", r.text());

        click(r, "btn_edit");
        View clipboard = Robolectric.buildActivity(ClipboardEditActivity.class, nextActivity(r)).setup().get().getWindow().getDecorView();
        assertTrue(withText(clipboard, "see you at 7") != null);

        r.restart(TEXT, 0);
        click(r, "btn_menu_left");
        menuItem(r, "Clipboard").performClick();
        RunningIme.idle(100);
        clickItem(sentences, "Frequent sentences");
        clickItem(sentences, "Add a sentence");
        ActivityController<FreqEditActivity> freq = Robolectric.buildActivity(FreqEditActivity.class, nextActivity(r)).setup();
        View screen = freq.get().getWindow().getDecorView();
        ((TextView) find(screen, "et_edit")).setText("On my way");
        find(screen, "btnSave").performClick();
        freq.pause();
        await(() -> !SentenceDB.getInstance(r.activity).getSentence(1).isEmpty());
        r.editor.setText("");
        r.ime.getKeyboardContainer().hideFreqSentenceView();
        r.ime.getKeyboardContainer().showFreqSentenceView();
        RunningIme.idle(100);
        clickItem(find(r, "freq_sentence_view"), "On my way");
        assertEquals("On my way", r.text());
    }

    /** Frequent sentences (FreqEditActivity): two sentences added in one visit, the second then edited, are stored as
     *  written. */
    @Test
    public void freqSentencesAddedInOneVisitKeepTheirText() throws InterruptedException {
        RunningIme r = keyboard();
        Sentence add = new Sentence();
        add.id = -1;
        FreqEditActivity.startActivity(r.activity, FreqEditActivity.MODE_EDIT, add);
        ActivityController<FreqEditActivity> freq = Robolectric.buildActivity(FreqEditActivity.class, nextActivity(r)).setup();
        View screen = freq.get().getWindow().getDecorView();
        ((TextView) find(screen, "et_edit")).setText("On my way");
        find(screen, "btnSave").performClick();
        RunningIme.idle(100);
        RecyclerView list = (RecyclerView) find(screen, "rv_list");
        find(list.getChildAt(list.getChildCount() - 1), "ll_item").performClick();
        ((TextView) find(screen, "et_edit")).setText("Running late");
        find(screen, "btnSave").performClick();
        RunningIme.idle(100);
        clickItem(screen, "Running late");
        ((TextView) find(screen, "et_edit")).setText("Be there soon");
        find(screen, "btnSave").performClick();
        freq.pause();
        await(() -> SentenceDB.getInstance(r.activity).getSentence(1).size() == 2);
        List<String> stored = new ArrayList<>();
        for (Sentence s : SentenceDB.getInstance(r.activity).getSentence(1)) stored.add(s.content);
        assertTrue(stored.toString(), stored.contains("On my way") && stored.contains("Be there soon"));
    }

    /** Lets the keyboard's threads (downloads, servers...) and its main looper run until done holds, 10 s at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            RunningIme.idle(100);
        }
    }

    /** A local server answering every request with this body; the requests' paths and queries go to log. */
    static HttpServer server(String body, List<String> log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            log.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Intent menuIntent(RunningIme r, String title, Class<? extends Activity> screen) {
        click(r, "btn_menu_left");
        if (title == null) find(find(r, "main_menu_view"), "btn_edit").performClick();
        else menuItem(r, title).performClick();
        RunningIme.idle(100);
        Intent intent = nextActivity(r);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> ActivityController<T> menuScreen(RunningIme r, String title, Class<T> screen) {
        return Robolectric.buildActivity(screen, menuIntent(r, title, screen)).setup();
    }

    /** Main menu screens: Memo keeps its text for the next time; Translate sends the text to the translation server
     *  (a local one) and shows its answer; News, the menu's edit button and Font start their screens. */
    @Test
    public void mainMenuScreens() throws Exception {
        List<String> log = new ArrayList<>();
        HttpServer server = server("[[[\"hello\",\"안녕\"]]]", log);
        RunningIme r = keyboard();
        r.config().setString(Translator.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        r.start(TEXT, 0);

        ActivityController<MemoActivity> memo = menuScreen(r, "Memo", MemoActivity.class);
        ((TextView) find(memo.get().getWindow().getDecorView(), "et_memo")).setText("buy milk");
        memo.pause().stop().destroy();
        memo = menuScreen(r, "Memo", MemoActivity.class);
        assertEquals("buy milk", text(memo.get().getWindow().getDecorView(), "et_memo"));

        View translate = menuScreen(r, "Translate", TranslationActivity.class).get().getWindow().getDecorView();
        ((TextView) find(translate, "et_source")).setText("안녕");
        find(translate, "btn_translate").performClick();
        await(() -> !text(translate, "tv_result").isEmpty());
        server.stop(0);
        assertEquals("hello", text(translate, "tv_result"));
        assertTrue(log.get(0), log.get(0).startsWith("/t?") && log.get(0).contains("sl=ko") && log.get(0).contains("tl=en"));

        menuIntent(r, "News", NewsActivity.class);
        menuIntent(r, null, MainMenuEditActivity.class);
        menuIntent(r, "Font", FontTypeActivity.class);
    }

    /** Voice input (main menu; VoiceActivity stands as the speech recognizer it looks for): the words heard are typed.
     *  Web search (the Enter key's long press set to it): WebSearchActivity opens the search page. */
    @Test
    public void voiceAndWebSearch() {
        RunningIme r = keyboard();
        shadowOf((Application) r.activity.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        r.config().setEnterKey(10);
        r.start(TEXT, 0);
        click(r, "btn_menu_left");
        menuItem(r, "Voice input").performClick();
        RunningIme.idle(200);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("good morning")));
        recognizer.triggerOnResults(results);
        assertEquals("good morning", r.text());

        click(r, "btn_close");
        assertTrue(r.view().isShown());
        r.press(1000, "KEYCODE_ENTER");
        Intent search = nextActivity(r);
        assertEquals(WebSearchActivity.class.getName(), search.getComponent().getClassName());
        Robolectric.buildActivity(WebSearchActivity.class, search).setup();
        RunningIme.idle(100);
        Intent page = nextActivity(r);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("google"));
    }

    /** Drawing (the overlay's pencil page): a stroke drawn on PicDrawView is sent through the keyboard's local image
     *  server and InputContentProvider to an editor that takes pictures, as a PNG it can read. */
    @Test
    public void drawing() throws Exception {
        RunningIme r = keyboard();
        r.config().setEmojiButtonGuideShown();
        List<ContentInfo> received = new ArrayList<>();
        r.editor.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        r.start(TEXT, 0);
        r.ime.getKeyboardContainer().showOverlayView(true);
        RunningIme.idle(500);
        click(r, "btn_go_draw");
        View draw = find(r, "drawView");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 10 + 30 * action, 20, 0);
            draw.dispatchTouchEvent(event);
            event.recycle();
        }
        click(r, "btnSend");
        await(() -> !received.isEmpty());
        ClipData clip = received.get(0).getClip();
        assertEquals("image/png", clip.getDescription().getMimeType(0));
        Uri uri = clip.getItemAt(0).getUri();
        assertEquals(r.activity.getPackageName() + ".provider.keyboard", uri.getAuthority());
        try (InputStream in = r.activity.getContentResolver().openInputStream(uri)) {
            assertTrue(in.read() != -1);
        }
    }

    /** GIFs (the overlay's GIF page): the trending GIFs the image server (a local one) names are listed, and the one
     *  picked is fetched and sent through InputContentProvider to an editor that takes pictures. */
    @Test
    public void gifs() throws Exception {
        List<String> log = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            log.add(exchange.getRequestURI().getPath());
            byte[] bytes = exchange.getRequestURI().getPath().endsWith(".gif")
                    ? Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")
                    : ("{\"bannedItems\":[],\"images\":[{\"imageUrl\":\"" + base + "a.gif\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        RunningIme r = keyboard();
        r.config().setEmojiButtonGuideShown();
        r.config().setString(ImageSearchManager.KEY_SERVER, base);
        r.config().setString(GifDataManager.KEY_SERVER, base);
        List<ContentInfo> received = new ArrayList<>();
        r.editor.setOnReceiveContentListener(new String[]{"image/gif"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        r.start(TEXT, 0);
        r.ime.getKeyboardContainer().showOverlayView(true);
        RunningIme.idle(500);
        click(r, "btn_go_gif");
        Predicate<View> gif = c -> c instanceof GifItemView;
        await(() -> first(find(r, "overlay_content"), gif) != null);
        first(find(r, "overlay_content"), gif).performClick();
        await(() -> !received.isEmpty());
        server.stop(0);
        assertTrue(log.toString(), log.contains("/sdk/gif/trending") && log.contains("/a.gif"));
        Uri uri = received.get(0).getClip().getItemAt(0).getUri();
        try (InputStream in = r.activity.getContentResolver().openInputStream(uri)) {
            assertEquals('G', in.read());
        }
    }

    /** Handwriting (main menu): the strokes go to the handwriting server (a local one), its best guess is typed, and a
     *  candidate picked on the top bar takes its place. */
    @Test
    public void handwriting() throws Exception {
        List<String> log = new ArrayList<>();
        HttpServer server = server("[\"SUCCESS\",[[\"id\",[\"hi\",\"hl\"]]]]", log);
        RunningIme r = keyboard();
        r.config().setString(HandWriteViewHolder.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort() + "/request");
        r.start(TEXT, 0);
        click(r, "btn_menu_left");
        menuItem(r, "Handwriting").performClick();
        RunningIme.idle(200);
        BaseViewHolder[] holders = ReflectionHelpers.getField(r.ime.getKeyboardContainer(), "popupViewHolders");
        View ink = ((ViewGroup) holders[0].getView()).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 10 * action, action, 10 + 30 * action, 20, 0);
            ink.dispatchTouchEvent(event);
            event.recycle();
        }
        RunningIme.idle(600);
        await(() -> !r.text().isEmpty());
        server.stop(0);
        assertEquals("/request", log.get(0));
        assertEquals("hi", r.text());
        clickItem(r.ime.getKeyboardContainer(), "hl");
        assertEquals("hl", r.text());
    }

    /** Popular sentences (main menu): the sentence server's (a local one) list is shown; a sentence written in
     *  SentenceWriteActivity is sent to it; the sentence picked is typed and its use reported. */
    @Test
    public void popularSentences() throws Exception {
        List<String> log = new ArrayList<>();
        HttpServer server = server("{\"result\":1,\"data\":{\"req\":{\"category\":1,\"type\":\"best\"},"
                + "\"categories\":[{\"id\":1,\"category\":\"Love\"}],\"sentences\":[{\"id\":5,\"category\":1,"
                + "\"content\":\"I love you\",\"nickname\":\"kim\",\"good\":3}]}}", log);
        RunningIme r = keyboard();
        r.config().setString(SentenceNetwork.KEY_SERVER, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        r.start(TEXT, 0);
        click(r, "btn_menu_left");
        menuItem(r, "Popular sentences").performClick();
        View list = find(r, "inc_sentence");
        await(() -> withText(list, "I love you") != null);
        // the other sort order: the shown list is emptied before its views are told
        SentenceManager sentences = SentenceManager.getInstance(r.activity);
        List<Integer> counts = new ArrayList<>();
        sentences.addDataChangeListeners(new SentenceManager.DataChangeListener() {
            public void onSentenceLoaded() { counts.add(sentences.getSentenceCount()); }
            public void onCategoryButtonClick(long category) { }
        });
        click(r, "btn_icon_1");
        assertEquals(0, (int) counts.get(0));
        await(() -> withText(list, "I love you") != null);
        click(r, "btn_sentence_write");
        Activity write = Robolectric.buildActivity(SentenceWriteActivity.class, nextActivity(r)).setup().get();
        ((TextView) find(write.getWindow().getDecorView(), "et_content")).setText("Good night");
        find(write.getWindow().getDecorView(), "btn_save").performClick();
        await(write::isFinishing);
        assertTrue(write.isFinishing());

        await(() -> withText(list, "I love you") != null);
        clickItem(list, "I love you");
        click(r, "btn_sentence_input");
        assertEquals("I love you", r.text());
        await(() -> log.contains("/use"));
        server.stop(0);
        log.removeIf("/list"::equals);
        assertEquals("[/write, /use]", log.toString());
    }
}
