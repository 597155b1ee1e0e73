/*
 * Turns each key press from the keyboard body view into input-method actions. onKeyHandle checks,
 * in order, for multitap keys, symbol-more keys, long-pressed jamo, and then the key code itself:
 * page and emoji-page keys, function keys, character keys fed through the keyboard's automata, and
 * space, enter and delete. Every result reaches the IME through postToHandler, which either runs
 * the task at once or queues it on one background looper thread, where tasks run in the order
 * posted. The composition helpers fill one shared sendResult buffer, so sendKeyResult copies it
 * before posting. resetRunnable ends multitap and commits the typed text.
 */
package com.obdevan.keyboard.keyboard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.obdevan.keyboard.activity.PermCheckActivity;
import com.obdevan.keyboard.activity.WebSearchActivity;
import com.obdevan.keyboard.api.KbdAPI;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.ComposeManager;
import com.obdevan.keyboard.keyboard.automata.ComposeResult;
import com.obdevan.keyboard.keyboard.automata.HangulJamo;
import com.obdevan.keyboard.keyboard.automata.MultitapResult;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.InputBuffer;
import com.obdevan.keyboard.keyboard.data.Key;
import com.obdevan.keyboard.keyboard.data.KeyCode;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.SymbolPageKeyboard;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.KeyboardView;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.util.DisplayUtils;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.StringUtil;

import java.util.List;

public class KeyInputHandler implements KeyboardBodyView.KeyEventListener {
    protected ImeCommon ime;
    protected Handler handler;
    protected HandlerThread handlerThread;
    /**
     * Ends a multitap: resets ComposeManager, then commits the typed text by sending an empty
     * string with no automata. It is handed to ComposeManager on each tap, and onKeyHandle also
     * runs it directly when space follows a multitap.
     */
    protected Runnable resetRunnable;
    /**
     * One reusable buffer that addCharacterToComposition and keyInToComposition reset and refill
     * on every call, so a result must be copied before the next key can overwrite it.
     */
    private InputBuffer sendResult;

    public KeyInputHandler(ImeCommon ime) {
        this.ime = ime;
        resetRunnable = new Runnable() {

            @Override
            public void run() {
                ComposeManager.getInstance().reset();
                sendStringWithAutomata("", null);
            }

        };

        // A dedicated looper thread for IME updates, so posted sends run one at a time in the
        // order they were posted.
        handlerThread = new HandlerThread("KEYBOARD HANDLER");
        handlerThread.start();

        // start() must come first, because HandlerThread.getLooper() returns null for a thread
        // that has not been started.
        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * Maps the enter-key long-press setting to an action; values outside
     * ENTER_KEY_MENU..ENTER_KEY_EDIT do nothing. The numbering differs from handleSpaceKeyMenu:
     * here 2 (ENTER_KEY_THEME) opens KBD_MENU_THEME, there 2 (SPACE_KEY_TEXT) enters space edit
     * mode.
     */
    private void handleEnterKeyMenu(KeyboardViewContainer container) {
        if (container == null)
            return;

        try {
            Context context = container.getContext();
            KeyboardConfig config = KeyboardConfig.getInstance(context);
            // ENTER_KEY_MENU and ENTER_KEY_EDIT act through the static ImeCommon.mIme instead of
            // the ime field; every other value goes through the container or starts web search.
            switch (config.getEnterKey()) {

                case KeyboardConfig.ENTER_KEY_MENU:
                    ImeCommon.mIme.toggleMainMenu();
                    break;

                case KeyboardConfig.ENTER_KEY_THEME:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_THEME);
                    break;

                case KeyboardConfig.ENTER_KEY_FAVORITE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_FREQ_SENTENCE);
                    break;

                case KeyboardConfig.ENTER_KEY_POPULAR:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_POPULAR);
                    break;

                case KeyboardConfig.ENTER_KEY_TRANSLATION:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_TRANSLATION);
                    break;

                case KeyboardConfig.ENTER_KEY_HANJA:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_HANJA);
                    break;

                case KeyboardConfig.ENTER_KEY_VOICE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_VOICE);
                    break;

                case KeyboardConfig.ENTER_KEY_HANDWRITE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_HAND);
                    break;

                case KeyboardConfig.ENTER_KEY_MEMO:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_MEMO);
                    break;

                case KeyboardConfig.ENTER_KEY_WEBSEARCH:
                    WebSearchActivity.startActivity(context);
                    break;

                case KeyboardConfig.ENTER_KEY_EDIT:
                    ImeCommon.mIme.enterSpaceEditMode();
                    break;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Space-key long-press setting: SPACE_KEY_TEXT enters space edit mode,
     * SPACE_KEY_THEME..SPACE_KEY_MEMO open the same menus as enter values
     * ENTER_KEY_THEME..ENTER_KEY_MEMO, and SPACE_KEY_WEBSEARCH opens web search. Other values do
     * nothing.
     */
    private void handleSpaceKeyMenu(KeyboardViewContainer container) {
        if (container == null)
            return;

        try {
            Context context = container.getContext();
            KeyboardConfig config = KeyboardConfig.getInstance(context);
            switch (config.getSpaceKey()) {

                // Like ENTER_KEY_MENU, SPACE_KEY_MENU toggles the main menu through
                // ImeCommon.mIme.
                case KeyboardConfig.SPACE_KEY_MENU:
                    ImeCommon.mIme.toggleMainMenu();
                    break;

                case KeyboardConfig.SPACE_KEY_TEXT:
                    ImeCommon.mIme.enterSpaceEditMode();
                    break;

                case KeyboardConfig.SPACE_KEY_THEME:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_THEME);
                    break;

                case KeyboardConfig.SPACE_KEY_FAVORITE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_FREQ_SENTENCE);
                    break;

                case KeyboardConfig.SPACE_KEY_POPULAR:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_POPULAR);
                    break;

                case KeyboardConfig.SPACE_KEY_TRANSLATION:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_TRANSLATION);
                    break;

                case KeyboardConfig.SPACE_KEY_HANJA:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_HANJA);
                    break;

                case KeyboardConfig.SPACE_KEY_VOICE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_VOICE);
                    break;

                case KeyboardConfig.SPACE_KEY_HANDWRITE:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_HAND);
                    break;

                case KeyboardConfig.SPACE_KEY_MEMO:
                    container.onMenuClicked(KeyboardConfig.KBD_MENU_MEMO);
                    break;

                case KeyboardConfig.SPACE_KEY_WEBSEARCH:
                    WebSearchActivity.startActivity(context);
                    break;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void convertHanja() {
        try {
            // Delegates to the static IME instance; any failure is only logged.
            ImeCommon.mIme.convertHanja();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * On a non-language keyboard such as symbols or numbers, and outside inner editor mode, this
     * returns to the keyboard of the current language. Otherwise, unless English-only mode is on,
     * it switches to the other of languages 0 and 1. For example, on the keyboard for language 1
     * it shows the keyboard for language 0. In inner editor mode even a non-language keyboard
     * takes the switching path, and in English-only mode that path does nothing.
     */
    public void goBackToLanguageKeyboard() {
        try {
            KeyboardStateManager manager = KeyboardStateManager.createInstance(ime);
            int lang = manager.getLanguage();
            if (!manager.isLanguageKeyboard() && !ime.isInnerEditorMode()) {
                // 언어 키보드가 아니면 현재 언어의 키보드로 돌아간다.
                ime.changeKeyboard(manager.getKeyboardIdByLanguage(lang));
            } else if (!KeyboardPackage.getInstance(ime).isEnglishOlnyMode()) {

                // 이미 언어 전환되었으므로, 반대방향으로 전환한다.
                if (lang == 1) {
                    lang = 0;
                } else {
                    lang = 1;
                }
                ime.changeKeyboard(manager.getKeyboardIdByLanguage(lang));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goEmojiOverlay() {
        try {
            // The switch to KBD_ID_EMOJI happens first. The inner try keeps that switch even if
            // the container's emoji click fails.
            ime.changeKeyboard(KeyboardRegistry.KBD_ID_EMOJI);

            try {
                ime.getKeyboardContainer().onEmojiKeyClick();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void goFreqSentence() {
        try {
            // Opens the frequent-sentence view directly, with no permission or state check.
            ImeCommon.mIme.getKeyboardContainer().showFreqSentenceView();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Switches straight to the keyboard of the given language, whatever keyboard is showing.
     */
    public void goToLanguageKeyboard(int lang) {
        try {
            KeyboardStateManager manager = KeyboardStateManager.createInstance(ime);
            ime.changeKeyboard(manager.getKeyboardIdByLanguage(lang));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goVoiceInput() {
        try {
            // Only RECORD_AUDIO is checked. Without it, the permission activity is started and the
            // keyboard window is hidden, and voice input opens only when the permission is already
            // granted.
            boolean grantRecordAudio = ContextCompat.checkSelfPermission(ImeCommon.mIme.getApplicationContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!grantRecordAudio) {
                PermCheckActivity.startActivityForVoiceRecord(ImeCommon.mIme.getApplicationContext());
                ImeCommon.mIme.hideWindow();
            } else {
                ImeCommon.mIme.getKeyboardContainer().showVoiceInput();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onDelCharacters(final int count) {
        // Posts an InputBuffer that carries only mDeleteBefoerSendString = count, with no
        // composition or text, so the delete is queued behind any sends posted earlier.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                InputBuffer result = new InputBuffer();
                result.reset();
                result.mDeleteBefoerSendString = count;
                ime.onSendKeyResult(result);
            }
        });
    }

    /**
     * Each branch that ends composition calls sendStringWithAutomata with an empty string first,
     * so pending composed text is committed before the new output is queued. Branches that return
     * early skip everything after them.
     */
    @Override
    public void onKeyHandle(final KeyboardBodyView codePanel, Key key, boolean longPressed) throws Exception {

        // Any key press first closes an open modal.
        hideKeyboardModal();

        KeyboardViewContainer container = codePanel.getContainer();
        KeyboardView keyboardView = container.getKeyboardView();

        Context context = codePanel.getContext();
        int kbdId;
        // When the keyboard lookup fails, kbdId is -1. That matches neither
        // KBD_ID_NUMBER_NARAGUL_CENTER nor KBD_ID_NUMBER_CHONJIYIN_CENTER, so the language key
        // takes the goBackToLanguageKeyboard path.
        try {
            kbdId = keyboardView.getKeyboard().kbdId;
        } catch (Exception e) {
            e.printStackTrace();
            kbdId = -1;
        }

        final boolean useAd = KeyboardEnvironment.USE_AD;
        if (container != null && useAd) {
            // 설정키와 스페이스/엔터 롱프레스는 애드가 뜨지 않도록
            int keyCode = key.codeInt;
            // Because && binds tighter than ||, the inner test reads (neither space nor enter) or
            // not long-pressed. A short enter press shows the ad; a long enter press does not.
            if (keyCode != 200 && (keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_ENTER || !longPressed)) {
                container.showAd(true);
            }
        }

        KeyDrawer keyboard = keyboardView.getKeyboard();
        // automata can be null; every helper below accepts null and then falls back to plain
        // string or key-code sending.
        Automata automata = keyboard.getAutomata();

        KeyboardStateManager manager = KeyboardStateManager.createInstance(ime);
        ComposeManager composeManager = ComposeManager.getInstance();
        // This is read before the reset below, so a space that ends a multitap can later be
        // recognized.
        boolean wasMultiTap = composeManager.isRunning();
        // 멀티탭인지 판단한다.
        if (!longPressed && key.isMultitap()) {
            // Only the first tap of a multitap flushes the composition and releases shift; the
            // taps that follow skip this.
            if (!composeManager.isRunning()) {
                sendStringWithAutomata("", automata);
                releaseShiftAndRedraw(keyboardView);
            }

            KeyboardConfig config = KeyboardConfig.getInstance(ime);
            // The delay setting is in units of 100 ms, so a setting of 5 becomes 500L;
            // resetRunnable is passed with it.
            MultitapResult result = composeManager.doMultitap(key.codeInt, key.label, config.getMultitapDelay() * 100L, resetRunnable);

            // 기존 및 입력하던 문장을 보낸다.
            if (!result.mbReplace) {
                // If the new tap does not replace the previous one, the current text is committed
                // first, so the new character starts a separate entry.
                sendStringWithAutomata("", automata);
            }
            String text = result.mString;

            sendMultitapResult(text);
            // Multitap keys never reach the code dispatch below.
            return;
        } else {
            // 멀티 탭 중지.
            if (composeManager.isRunning()) {
                sendStringWithAutomata("", automata);
            }
            // A long press or a non-multitap key ends any running multitap: its text is committed,
            // then the state is cleared.
            composeManager.reset();
        }

        if (KeyCode.isKeyForSymbolMore(key.codeInt)) {
            // 특수문자 더보기 팝업을 띄워야 한다.

            KeyboardConfig config = KeyboardConfig.getInstance(ime);
            // A custom label either names one of four actions or is plain text to send; when it is
            // empty, a short press falls through to the key-code dispatch below.
            String label = config.getCustomKeyLabel(key.codeInt);

            // A short press of KEYCODE_PERIOD shows the dot helper even when no custom label is
            // set. Handling then continues below.
            if (!longPressed && key.codeInt == KeyEvent.KEYCODE_PERIOD) {
                container.showDotButtonHelper(key);
            }

            // A long press always opens a popup, even when a custom label is set.
            if (longPressed || !StringUtil.isNull(label)) {
                sendStringWithAutomata("", automata);
                releaseShiftAndRedraw(keyboardView);

                if (longPressed) {
                    try {
                        // Code 208 opens the emoji popup on a long press; a short press of 208
                        // reaches goEmojiOverlay further down.
                        if (key.codeInt == 208) {
                            container.showMoreEmojiPopup(true, key.codeInt);
                        } else {
                            container.showMoreSymbolPopup(true, key.codeInt);
                        }
                    } catch (final Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                } else {
                    // Any label other than the four action names is sent as literal text.
                    if ("KEYCODE_USER_VOICE".equals(label)) {
                        goVoiceInput();
                    } else if ("KEYCODE_USER_FREQ_TEXT".equals(label)) {
                        goFreqSentence();
                    } else if ("KEYCODE_USER_HANJA".equals(label)) {
                        // 한자변환
                        ime.convertHanja();
                    } else if ("KEYCODE_USER_EMOJI".equals(label)) {
                        // 이모지 화면으로 이동
                        goEmojiOverlay();
                    } else {
                        sendStringWithAutomata(label, automata);
                    }
                }
                return;
            }
        } else {
            if (longPressed) {
                // 롱프레스 글자가 자소인지 확인한다.
                List<String> longpress = key.longpress;
                // Only a long-press list holding exactly one single-character entry qualifies; a
                // list with two entries, or with one entry of two characters, skips this check.
                if (longpress != null && longpress.size() == 1 && longpress.get(0).length() == 1) {
                    char codeOfJaso = longpress.get(0).charAt(0);
                    // A match runs the same two settings calls as key code 200.
                    if (codeOfJaso == '\ue006') {
                        // 설정키를 누른 것을 대체한다.
                        DisplayUtils.onSettingKeyPressed(ime);
                        KbdAPI.getInstance(ime).showKeyboardSettings();
                        return;
                    } else if (HangulJamo.isJamo(codeOfJaso) && automata != null) {
                        // If the automata cannot add the jamo, the result is null and the key
                        // falls through to the long-press label below.
                        InputBuffer result = addCharacterToComposition(automata, codeOfJaso);
                        if (result != null) {
                            // 조합에 글자를 추가할 수 있다면 다른 처리없이 바로 처리한다.
                            sendKeyResult(result);
                            return;
                        }
                    }
                }
            }
        }

        // Code 203 turns pages only on a short press on a SymbolPageKeyboard; on any other
        // keyboard, or on a long press, it does nothing.
        if (key.codeInt == 203) {
            if (!longPressed && keyboard instanceof SymbolPageKeyboard) {
                SymbolPageKeyboard ky = (SymbolPageKeyboard) keyboard;
                ky.goNextPage();

                keyboardView.postInvalidate();
            }
        } else if (key.codeInt != KeyEvent.KEYCODE_SPACE && key.codeInt != KeyEvent.KEYCODE_DEL && key.codeInt != KeyEvent.KEYCODE_ENTER) {
            // 스페이스, 삭제, 엔터 이외의 키

            if (key.codeInt >= 209 && key.codeInt <= 214) {
                // Codes 209 to 214 map to emoji pages 0 to 5; for example, 211 gives page 2.
                int page = key.codeInt - 209;
                container.changeEmojiPage(page);
            } else if (KeyCode.isFuncKeyByCode(key.codeInt)) {
                // Shift keys skip this block and go to goNextShiftState, which redraws only when
                // the state changed.
                if (key.codeInt != KeyEvent.KEYCODE_SHIFT_LEFT && key.codeInt != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    if (key.codeInt == 200) {
                        DisplayUtils.onSettingKeyPressed(ime);
                        KbdAPI.getInstance(ime).showKeyboardSettings();
                    } else if (key.codeInt == 215) {
                        ime.convertHanja();
                    } else if (key.codeInt == 206) {
                        ime.changeKeyboard(KeyboardRegistry.KBD_ID_SYMBOL_V2);
                    } else if (key.codeInt == 204) {
                        ime.changeKeyboard(KeyboardRegistry.KBD_ID_NUMBER);
                    } else if (key.codeInt == 208) {
                        goEmojiOverlay();
                    } else if (key.codeInt < 209 || key.codeInt > 214) {
                        // The language key (205) opens the one-hand popup on a long press; a short
                        // press shows the one-time guide and then switches keyboards.
                        if (key.codeInt == 205) {
                            if (longPressed) {
                                showOneHandAssist(container);
                            } else {
                                showLanguageButtonGuide(key.codeInt);
                                // On KBD_ID_NUMBER_NARAGUL_CENTER and
                                // KBD_ID_NUMBER_CHONJIYIN_CENTER the language key always goes to
                                // language 1 rather than toggling.
                                if (kbdId != KeyboardRegistry.KBD_ID_NUMBER_NARAGUL_CENTER && kbdId != KeyboardRegistry.KBD_ID_NUMBER_CHONJIYIN_CENTER) {
                                    goBackToLanguageKeyboard();
                                } else {
                                    goToLanguageKeyboard(1);
                                }
                            }
                        } else if (key.codeInt == 229) {
                            // Code 229 shows the same one-time guide and always goes to language
                            // 0.
                            showLanguageButtonGuide(key.codeInt);
                            goToLanguageKeyboard(0);
                        }
                    }
                } else if (manager.goNextShiftState()) {
                    // 쉬프트 키
                    keyboardView.postInvalidate();
                }
            } else {

                // A long press sends the long-press label as plain text and ends the composition.
                // A short press tries the automata first and sends the label only when it returns
                // null, which happens when there is no automata or it rejects the key.
                if (longPressed) {
                    sendStringWithAutomata(keyboard.getKeyLongPressLabel(key), automata);
                } else {
                    InputBuffer result = keyInToComposition(automata, key);
                    if (result != null) {
                        sendKeyResult(result);
                    } else {
                        sendStringWithAutomata(keyboard.getKeyLabel(key, false), automata);
                    }
                }
                // 다른 키들이 들어 왔을때 쉬프트 해제를 해야한다.
                releaseShiftAndRedraw(keyboardView);
            }
        } else if (key.codeInt == KeyEvent.KEYCODE_SPACE && longPressed) {
            // The long-press label is sent before the configured menu action opens.
            sendStringWithAutomata(keyboard.getKeyLongPressLabel(key), automata);
            handleSpaceKeyMenu(container);
        } else if (key.codeInt == KeyEvent.KEYCODE_ENTER && longPressed) {
            sendStringWithAutomata(keyboard.getKeyLongPressLabel(key), automata);
            handleEnterKeyMenu(container);
        } else {
            // Reached by short presses of space, delete and enter, and also by a long press of
            // delete. Enter never goes to the automata. Space and delete are offered to it first,
            // so delete can edit the current composition.
            InputBuffer keyInsertResult = null;
            if (key.codeInt != KeyEvent.KEYCODE_ENTER) {
                keyInsertResult = keyInToComposition(automata, key);
            }
            if (keyInsertResult != null) {
                sendKeyResult(keyInsertResult);
            } else {
                // A space right after a multitap only commits the multitap text through
                // resetRunnable; no space key code is sent.
                boolean bNeedResend = wasMultiTap && key.codeInt == KeyEvent.KEYCODE_SPACE;
                if (automata != null) {
                    // The composition state is dropped before the raw key code goes out.
                    automata.resetFully();
                }

                if (bNeedResend) {
                    resetRunnable.run();
                } else {
                    onSendKey(key.codeInt);
                }

            }
        }
    }

    @Override
    public void onSendImage(String imagePath, String description, ImageSender.SendImageListener sendImageListener) {
        // Image sending is left entirely to the IME; with no IME the call does nothing.
        if (ime != null) {
            ime.sendImage(imagePath, description, sendImageListener);
        }
    }

    @Override
    public void onSendKey(final int keyCode) {
        // The key code is queued like every other send, so it stays in order behind earlier
        // results.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    ime.onSendKey(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStringKeyPressed(String str) {
        // Ends any multitap. Because null is passed as the automata, no automata is reset here.
        ComposeManager.getInstance().reset();
        sendStringWithAutomata(str, null);
    }

    @Override
    public void resetAutomataAndFinishComposing() {
        try {
            // Failures are printed and swallowed, so the caller continues.
            ime.initAutomata();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The automata is reset at once on the calling thread, while the IME call is deferred. A null
     * or empty text commits the typed composition and finishes; any other text is sent as a
     * string. Callers pass "" just to commit.
     */
    private void sendStringWithAutomata(final String text, Automata automata) {
        if (automata != null) {
            automata.resetFully();
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.length() < 1) {
                    try {
                        ime.commitTypedAndFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ime.onSendString(text);
                }
            }
        });
    }

    private void sendMultitapResult(final String text) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    ime.onSendMultitapResult(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendKeyResult(InputBuffer result) {
        // The copy is needed because sendResult is refilled by the next key press, possibly before
        // this queued task runs.
        final InputBuffer copied = result.copy();
        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    ime.onSendKeyResult(copied);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The task runs inline when the IME asks for synchronous processing or is in inner editor
     * mode; otherwise it is queued. The lock on handler makes concurrent callers decide one at a
     * time, and inline tasks run while holding it.
     */
    private void postToHandler(Runnable runnable) {
        synchronized (handler) {
            if (ime.mProcessSynchronously || ime.isInnerEditorMode()) {
                runnable.run();
                return;
            }
            handler.post(runnable);
        }
    }

    private void showOneHandAssist(KeyboardViewContainer container) {
        if (container != null && ime != null) {
            container.showOneHandPopup(true);
        }
    }

    /**
     * Redraws only when the key press actually released shift.
     */
    private void releaseShiftAndRedraw(KeyboardView keyboardView) {
        KeyboardStateManager manager = KeyboardStateManager.createInstance(ime);
        if (manager.releaseShiftByKeyPress()) {
            keyboardView.postInvalidate();
        }
    }

    /**
     * Returns null when there is no automata or when addCharacter returns null. If the composing
     * text and the output are both empty, the buffer is flagged to clear the composition. The
     * returned object is the shared sendResult.
     */
    private InputBuffer addCharacterToComposition(Automata automata, char codeOfJaso) {
        if (automata == null) {
            return null;
        }
        ComposeResult result = automata.addCharacter(codeOfJaso);
        if (result != null) {
            if (sendResult == null) {
                sendResult = new InputBuffer();
            } else {
                sendResult.reset();
            }
            sendResult.mComposition.append(result.mComposing);
            sendResult.mSendString.append(result.mOut);
            if (sendResult.isEmpty()) {
                sendResult.setShouldClearComposition(true);
            }
            return sendResult;
        }
        return null;
    }

    /**
     * Returns null when there is no automata or the key is not valid for it. For a valid key whose
     * keyIn returns null, it returns the freshly reset, empty buffer without the clear flag set.
     */
    private InputBuffer keyInToComposition(Automata automata, Key key) {
        if (automata == null) {
            return null;
        }
        if (sendResult == null) {
            sendResult = new InputBuffer();
        } else {
            sendResult.reset();
        }
        KeyboardStateManager manager = KeyboardStateManager.createInstance(ime);
        // The key is converted with the current capital state, so shift changes which character
        // the automata receives.
        char automataKey = key.toAutomataKey(manager.isCapital());

        if (!automata.isValidKey(automataKey)) {
            return null;
        }

        ComposeResult result = automata.keyIn(automataKey);
        if (result != null) {
            sendResult.mComposition.append(result.mComposing);
            sendResult.mSendString.append(result.mOut);
            if (sendResult.isEmpty()) {
                sendResult.setShouldClearComposition(true);
            }
        }
        return sendResult;
    }

    private void hideKeyboardModal() {
        try {
            // Failures, such as there being no container yet, are only printed.
            ime.getKeyboardContainer().hideModal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument passed in is the key code (205 or 229). The shown flag is set inside the task
     * that runs 500 ms later on the main thread, not when it is posted.
     */
    private void showLanguageButtonGuide(final int lang) {
        try {
            final KeyboardConfig config = KeyboardConfig.getInstance(ime);
            if (!config.isLanguageButtonGuidShown()) {
                // While the flag is still unset, two presses within 500 ms each post a task.
                ime.mPostHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            config.setLanguageButtonGuidShown(true);
                            ime.getKeyboardContainer().showLanguageButtonHelper(lang);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
