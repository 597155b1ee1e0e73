package com.obdevan.keyboard.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.RKADManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.ComposeManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.InputBuffer;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.SingleVowelConflictData;
import com.obdevan.keyboard.keyboard.hardware.HardwareKeyboard;
import com.obdevan.keyboard.keyboard.input.InputSession;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.view.InnerEditText;
import com.obdevan.keyboard.keyboard.view.KeyboardView;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.KeyboardDataLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

/**
 * The input method service. Its input view is the layout INPUT_VIEW_LAYOUT, which holds a
 * KeyboardViewContainer (id "keyboardviewcontainer", or the root itself). Keys reach
 * KeyInputHandler, which calls back the onSend* methods here to write into the editor: the
 * automata's finished text is committed and its syllable in progress is shown as composing text.
 * While the overlay's search box is open (inner editor mode) the output goes into that box.
 */
public class ImeCommon extends InputMethodService implements Automata.ImeBridge {

    private static final String TAG = "ImeCommon";
    public static final String INPUT_VIEW_LAYOUT = "libkbd_input_view";
    private static final String CONTAINER_ID = "keyboardviewcontainer";
    private static final int KEYWORD_MAX_LENGTH = 50;

    /**
     * The running input method, null while none runs.
     */
    public static ImeCommon mIme;

    /**
     * Main-thread handler for work that must run on the UI thread.
     */
    public Handler mPostHandler;

    /**
     * When true, KeyInputHandler writes on the calling thread instead of its own thread.
     */
    public boolean mProcessSynchronously = false;

    private KeyInputHandler keyHandler;
    private HardwareKeyboard hardwareKeyboard;
    private KeyboardViewContainer container;

    /**
     * Text copied in any app joins the keyboard's clipboard history (SentenceDB).
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                SentenceDB.getInstance(ImeCommon.this).saveToClipboard(text.toString());
            }
        }
    };

    private InnerEditText innerEditor;
    private InputConnection innerConnection;

    /**
     * Prepares what the keyboard's screens share: name lookups, settings and the keyboard layouts
     * and emoji data from the bundled archive. Only the first call loads.
     */
    public static void initGlobalInstance(Context context) {
        Context appContext = context.getApplicationContext();
        ResourceLoader.createInstance(appContext);
        KeyboardConfig.getInstance(appContext);
        KeyboardStateManager.createInstance(appContext);
        try {
            KeyboardDataLoader.inflateAllData(appContext);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIme = this;
        mPostHandler = new Handler(Looper.getMainLooper());
        initGlobalInstance(this);
        Automata.mImeBridge = this;
        keyHandler = new KeyInputHandler(this);
        hardwareKeyboard = new HardwareKeyboard(this);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        if (keyHandler != null) {
            keyHandler.handlerThread.quitSafely();
        }
        if (Automata.mImeBridge == this) {
            Automata.mImeBridge = null;
        }
        if (mIme == this) {
            mIme = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        ResourceLoader res = ResourceLoader.createInstance(this);
        View view = getLayoutInflater().inflate(res.layout.get(INPUT_VIEW_LAYOUT), null);
        container = view instanceof KeyboardViewContainer ? (KeyboardViewContainer) view
                : (KeyboardViewContainer) res.findViewById(view, CONTAINER_ID);
        container.setKeyboardViewHandler(keyHandler);
        return view;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        KeyboardStateManager.createInstance(this).setEditorInfo(attribute);
        hardwareKeyboard.onStartInput();
    }

    /**
     * Re-reads the settings (theme, opacity, size, one-hand mode), so a restart with the same
     * editor applies what the settings screens changed, and picks the keyboard for the editor.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        KeyboardStateManager.createInstance(this).setEditorInfo(info);
        if (container == null) {
            return;
        }
        KeyboardConfig config = KeyboardConfig.getInstance(this);
        resetAutomata();
        container.applyDefaultConfiguration();
        container.onStartInputView(info);
        container.setOneHandMode(config.getOneHandMode());
        changeKeyboard(chooseKeyboardId(info));

        RKADManager.getInstance(this).onShownKeyboard(info == null ? null : info.packageName, getKeyboardView(),
                config.isRecommendInfoEnabled(),
                FineADKeyboardManager.getInstance(this).isShowAD() && !config.getFullVersion(),
                KeyboardStateManager.createInstance(this).isSearchEditBox());
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        resetAutomata();
        RKADManager.getInstance(this).onHideKeyboard();
        KeyboardStateManager.createInstance(this).saveRecentData();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        hardwareKeyboard.onFinishInput();
        InputSession.getInstance().setComposing(null);
        super.onFinishInput();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        if (container != null) {
            container.onHideWindow();
        }
    }

    /**
     * A cursor moved away from the composing text (a tap elsewhere) ends the composition.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (container != null) {
            container.onTextSelectionChanged(newSelStart, newSelEnd);
        }
        if (InputSession.getInstance().isComposing()
                && (candidatesStart < 0 || newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            initAutomata();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInputViewShown() && container != null && container.onBackKeyPressed()) {
                return true;
            }
        } else if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD && hardwareKeyboard.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isInputViewShown() && container != null && container.onBackKeyReleased()) {
                return true;
            }
        } else if (event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD && hardwareKeyboard.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * In inner editor mode the connection of the overlay's search box.
     */
    @Override
    public InputConnection getCurrentInputConnection() {
        InnerEditText inner = container == null ? null : container.getTopEditText();
        if (inner == null) {
            innerEditor = null;
            innerConnection = null;
            return super.getCurrentInputConnection();
        }
        if (inner != innerEditor || innerConnection == null) {
            innerEditor = inner;
            innerConnection = inner.onCreateInputConnection(new EditorInfo());
        }
        return innerConnection;
    }

    public boolean isInnerEditorMode() {
        return container != null && container.getTopEditText() != null;
    }

    public KeyInputHandler getKeyHandler() {
        return keyHandler;
    }

    public KeyboardViewContainer getKeyboardContainer() {
        return container;
    }

    public KeyboardView getKeyboardView() {
        return container == null ? null : container.getKeyboardView();
    }

    /**
     * Number and phone fields get the number pads; text fields the keyboard of the field's
     * language, in its URL or e-mail variant where the field asks for one.
     */
    private int chooseKeyboardId(EditorInfo info) {
        int inputClass = info == null ? InputType.TYPE_CLASS_TEXT : info.inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_PHONE) {
            return KeyboardRegistry.KBD_ID_PHONEPAD;
        }
        if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME) {
            return KeyboardRegistry.KBD_ID_NUMBER;
        }
        KeyboardStateManager manager = KeyboardStateManager.createInstance(this);
        int language = KeyboardPackage.getInstance(this).isEnglishOlnyMode() ? 1 : manager.getLanguage();
        int id = manager.getKeyboardIdByLanguage(language);
        if (id == KeyboardRegistry.KBD_ID_ENGLISH_NORMAL || id == KeyboardRegistry.KBD_ID_ABC_NORMAL) {
            if (manager.isUrlEditBox()) {
                id += 1;
            } else if (manager.isEmailEditBox()) {
                id += 2;
            }
        }
        return id;
    }

    /**
     * Ends the composition and shows the keyboard with this id (KeyboardRegistry.KBD_ID_*).
     */
    public void changeKeyboard(int kbdId) {
        KeyboardView view = getKeyboardView();
        KeyDrawer keyboard = KeyboardRegistry.getInstance(this).getKeyboard(kbdId);
        if (view == null || keyboard == null) {
            LogUtil.e(TAG, "no keyboard " + kbdId);
            return;
        }
        initAutomata();
        KeyboardStateManager manager = KeyboardStateManager.createInstance(this);
        manager.setKeyboardId(kbdId);
        manager.releaseShift();
        view.setKeyboard(keyboard, kbdId);
        container.onKeyboardChanged(keyboard, kbdId);
        updateAutoCap();
    }

    /**
     * A hardware language key switches to the other language's keyboard.
     */
    public void changeLanguageByHardware() {
        KeyboardStateManager manager = KeyboardStateManager.createInstance(this);
        int language = manager.getNextLanguage();
        changeKeyboard(manager.getKeyboardIdByLanguage(language));
        showBottomToast(language == 0 ? manager.getKoreanModeString() : manager.getEnglishModeString());
    }

    /**
     * KeyboardStateManager.KBD_SHIFT_OFF, KBD_SHIFT_ON or KBD_SHIFT_CAPLOCK.
     */
    public void changeShiftState(int shiftState) {
        KeyboardStateManager manager = KeyboardStateManager.createInstance(this);
        if (manager.isCapitalLock() != (shiftState == KeyboardStateManager.KBD_SHIFT_CAPLOCK)
                || manager.isCapital() != (shiftState != KeyboardStateManager.KBD_SHIFT_OFF)) {
            manager.setShiftState(shiftState);
            invalidateKeyboard();
        }
    }

    private void invalidateKeyboard() {
        KeyboardView view = getKeyboardView();
        if (view != null) {
            view.postInvalidate();
        }
    }

    private void resetAutomata() {
        ComposeManager.getInstance().reset();
        KeyboardView view = getKeyboardView();
        KeyDrawer keyboard = view == null ? null : view.getKeyboard();
        if (keyboard != null && keyboard.getAutomata() != null) {
            keyboard.getAutomata().resetFully();
        }
    }

    /**
     * Drops the automata's state and commits what is being composed.
     */
    public void initAutomata() {
        resetAutomata();
        commitTypedAndFinish();
    }

    public synchronized void commitTypedAndFinish() {
        InputSession session = InputSession.getInstance();
        if (session.isComposing()) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            session.setComposing(null);
        }
    }

    /**
     * Deletes mDeleteBefoerSendString characters before the cursor, commits mSendString (which
     * replaces the composing text) and shows mComposition as the new composing text.
     */
    public synchronized void onSendKeyResult(InputBuffer result) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || result == null) {
            return;
        }
        InputSession session = InputSession.getInstance();
        ic.beginBatchEdit();
        if (result.mDeleteBefoerSendString > 0) {
            if (session.isComposing()) {
                ic.finishComposingText();
                session.setComposing(null);
            }
            ic.deleteSurroundingTextInCodePoints(result.mDeleteBefoerSendString, 0);
        }
        if (result.mSendString.length() > 0) {
            ic.commitText(result.mSendString, 1);
            session.setComposing(null);
        }
        if (result.mComposition.length() > 0 || session.isComposing()) {
            ic.setComposingText(result.mComposition, 1);
            session.setComposing(result.mComposition);
        }
        ic.endBatchEdit();
        onTextInput(ic);
    }

    /**
     * The multitap character in progress replaces the composing text.
     */
    public synchronized void onSendMultitapResult(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.setComposingText(text == null ? "" : text, 1);
        InputSession.getInstance().setComposing(text);
        onTextInput(ic);
    }

    /**
     * Commits the text after what is being composed.
     */
    public synchronized void onSendString(String text) {
        commitTypedAndFinish();
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || TextUtils.isEmpty(text)) {
            return;
        }
        ic.commitText(text, 1);
        onTextInput(ic);
        updateAutoCap();
    }

    /**
     * Space (with the automatic period after a word when that option is on), enter (the editor's
     * action, or a new line), delete, and any other key as a key press.
     */
    public synchronized void onSendKey(int keyCode) {
        commitTypedAndFinish();
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                CharSequence before = ic.getTextBeforeCursor(2, 0);
                if (KeyboardConfig.getInstance(this).isAutoPuncEnabled() && before != null && before.length() == 2
                        && before.charAt(1) == ' ' && Character.isLetterOrDigit(before.charAt(0))) {
                    ic.deleteSurroundingText(1, 0);
                    ic.commitText(". ", 1);
                } else {
                    ic.commitText(" ", 1);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                sendEnter(ic);
                break;
            case KeyEvent.KEYCODE_DEL:
                CharSequence selected = ic.getSelectedText(0);
                if (!TextUtils.isEmpty(selected)) {
                    ic.commitText("", 1);
                } else {
                    ic.deleteSurroundingTextInCodePoints(1, 0);
                }
                break;
            default:
                sendKeyEvents(ic, keyCode, 0);
                break;
        }
        onTextInput(ic);
        updateAutoCap();
    }

    /**
     * With selectionMode the cursor keys extend the selection (sent with shift held).
     */
    public synchronized void onSendKey(int keyCode, boolean selectionMode) {
        boolean cursorKey = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_MOVE_END;
        InputConnection ic = getCurrentInputConnection();
        if (selectionMode && cursorKey && ic != null) {
            commitTypedAndFinish();
            sendKeyEvents(ic, keyCode, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON);
        } else {
            onSendKey(keyCode);
        }
    }

    private void sendEnter(InputConnection ic) {
        EditorInfo info = getCurrentInputEditorInfo();
        if (isInnerEditorMode() || info == null) {
            ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return;
        }
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            ic.commitText("\n", 1);
        } else if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            sendKeyEvents(ic, KeyEvent.KEYCODE_ENTER, 0);
        }
    }

    private void sendKeyEvents(InputConnection ic, int keyCode, int metaState) {
        long now = SystemClock.uptimeMillis();
        ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, metaState,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        ic.sendKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0, metaState,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * After typed text changed: the time of the last key input, and the word before the cursor
     * for the real-time keyword ads.
     */
    private void onTextInput(InputConnection ic) {
        CoreManager.mLastKeyInputTime = System.currentTimeMillis();
        CharSequence before = ic.getTextBeforeCursor(KEYWORD_MAX_LENGTH, 0);
        if (before != null) {
            RKADManager.getInstance(this).onInputKeyword(before.toString().trim());
        }
    }

    /**
     * With auto-capitalisation on, an English keyboard shifts where a sentence starts.
     */
    private void updateAutoCap() {
        KeyboardStateManager manager = KeyboardStateManager.createInstance(this);
        if (!KeyboardConfig.getInstance(this).isAutocapEnabled() || manager.isCapitalLock()
                || !KeyboardRegistry.isEnglishKeyboard(manager.getKeyboardId())) {
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        boolean caps = ic.getCursorCapsMode(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0;
        changeShiftState(caps ? KeyboardStateManager.KBD_SHIFT_ON : KeyboardStateManager.KBD_SHIFT_OFF);
    }

    public void doSelectAll() {
        contextMenuAction(android.R.id.selectAll);
    }

    public void doCut() {
        contextMenuAction(android.R.id.cut);
    }

    public void doCopy() {
        contextMenuAction(android.R.id.copy);
    }

    public void doPaste() {
        contextMenuAction(android.R.id.paste);
    }

    private void contextMenuAction(int id) {
        commitTypedAndFinish();
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.performContextMenuAction(id);
        }
    }

    public void convertHanja() {
        commitTypedAndFinish();
    }

    public void toggleMainMenu() {
        if (container != null) {
            container.toggleMainMenuView();
        }
    }

    public void enterSpaceEditMode() {
        if (container != null) {
            initAutomata();
            container.showSpaceEditView();
        }
    }

    public void exitSpaceEditMode() {
        if (container != null) {
            container.hideSpaceEditView();
        }
    }

    public void enterFreqSentence() {
        if (container != null) {
            initAutomata();
            container.showFreqSentenceView();
        }
    }

    /**
     * 0 normal, 1 keyboard on the left, 2 on the right; kept per orientation.
     */
    public void setOneHandMode(int mode) {
        KeyboardConfig.getInstance(this).setOneHandMode(mode);
        if (container != null) {
            container.setOneHandMode(mode);
            container.requestLayout();
        }
    }

    public void sendImage(String imagePath, String mimeType, ImageSender.SendImageListener listener) {
        initAutomata();
        new ImageSender(this).send(imagePath, mimeType, listener);
    }

    public void showToast(final String msg) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showCenterToast(ImeCommon.this, msg);
            }
        });
    }

    /**
     * A toast just above the keyboard.
     */
    public void showBottomToast(final String msg) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = ToastHelper.makeText(ImeCommon.this, msg, Toast.LENGTH_SHORT);
                int offset = container == null ? 0 : container.getHeight();
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
                toast.show();
            }
        });
    }

    /**
     * An automata that completed a character on its own (a timer) has it committed.
     */
    @Override
    public void onInputCompletedByAutomata(Automata automata) {
        commitTypedAndFinish();
    }

    /**
     * The single-vowel layout's consonant conflicts are resolved only when that option is on.
     */
    @Override
    public Automata.ConflictResolver getConsonantConflictResolver() {
        if (!KeyboardConfig.getInstance(this).isAutoAdjustJaeumConfilict()) {
            return null;
        }
        return SingleVowelConflictData.singletone;
    }
}
