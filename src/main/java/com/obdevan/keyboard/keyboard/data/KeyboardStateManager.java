/*
 * Keeps process-wide keyboard state behind a lazily created singleton: the shift state, the
 * current keyboard id with a back-stack of earlier ids, and a separate language choice for each
 * kind of edit box. The kind of edit box is read from the EditorInfo passed to setEditorInfo, so
 * language reads and writes depend on that call; with no EditorInfo every box counts as the
 * default kind. Six most-recent-first lists (emoji, emoticon text, multi-emoji, GIF links, search
 * keys and symbols) are loaded as Gson JSON from KeyboardConfig when the instance is built. They
 * are written back by saveRecentData, except search keys, which are saved on each change. The
 * overlay mode is static and can be read without the instance.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.gif.LinkInfo;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class KeyboardStateManager {

    public static final int KBD_SHIFT_OFF = 0;
    public static final int KBD_SHIFT_ON = 1;
    public static final int KBD_SHIFT_CAPLOCK = 2;

    public static final int OVERLAY_MODE_EMOTICON = 0;
    public static final int OVERLAY_MODE_GIF = 1;
    public static final int OVERLAY_MODE_EMOJI = 2;
    public static final int OVERLAY_MODE_MULTI_EMOTICON = 3;
    public static final int OVERLAY_MODE_DRWAING = 4;

    private EditorInfo editorInfo;

    // 언어 값 - 0: 한국어, 1: 영어
    private int defaultLanguage = 0;
    /**
     * Each kind of edit box remembers its own language, so moving between a URL bar, a search box,
     * a web field and an ordinary field brings back the language last used in that kind of field.
     */
    private int browserAddressLanguage = 1;
    private int searchLanguage = 0;
    private int webLanguage = 1;

    /**
     * Each list is keyed by its preference name and is capped at its capacity when items are
     * added; the newest item comes first.
     */
    private RecentList<String> recentEmojiList = new RecentList<String>("libkbd_option_keyboard_recentemoji", 140);
    private RecentList<String> recentEmoTextList = new RecentList<String>("libkbd_option_keyboard_recentemotext", 50);
    private RecentList<String> recentMultiEmojiList = new RecentList<String>("libkbd_option_keyboard_recentmultiemoji", 50);
    private RecentList<LinkInfo> recentGifList = new RecentList<LinkInfo>("libkbd_option_keyborad_recent_gif", 50);
    /**
     * recentPhotoSearchLimit and recentSymbolLimit are static, so they already hold 50 and 20 when
     * these instance initializers run.
     */
    private RecentList<String> recentSearchKeyList = new RecentList<String>("libkbd_recent_photo_search_key", recentPhotoSearchLimit);
    private RecentList<String> recentSymbolList = new RecentList<String>("libkbd_recent_symbols", recentSymbolLimit);

    /**
     * addRecentSymbol fires this observable when asked to, so symbol views can redraw after a new
     * entry.
     */
    public ObservableValue mRecentSymbolObservable = new ObservableValue(true);

    private int shiftState;
    private int keyboardId;
    private KeyboardIdStack keyboardIdStack;
    public int mEmojiPage;
    /**
     * Static, so the overlay mode is shared by the whole process and its accessors need no
     * instance.
     */
    private static int currentOverlayMode;
    private static int oldOverlayMode;
    private boolean koreanLocale;

    private Context context;

    public static final int MAX_RECENT_MULTI_EMOJI_COUNT = 50;
    public static final int MAX_RECENT_GIF_COUNT = 50;
    private static int recentPhotoSearchLimit = 50;
    private static int recentSymbolLimit = 20;

    public long mLastKeyInputTime;
    private static KeyboardStateManager instance;
    /**
     * Puts null before any non-null string and otherwise uses natural String order; the recent
     * lists receive it for matching entries, so null never reaches compareTo.
     */
    private static Comparator<String> stringComparator = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            if (s1 == null && s2 == null)
                return 0;
            if ((s1 == null || s2 == null)) {
                return s1 == null ? -1 : 1;
            }

            return s1.compareTo(s2);
        }
    };

    /**
     * editorInfo is still null here, so setEditBoxLanguage writes defaultLanguage. The stack
     * starts with id 0 pushed. The locale check then picks either language 0 with id 0, or
     * language 1 with id 6, as the starting keyboard, and that choice does not touch the stack.
     * Saved recent lists are read last.
     */
    protected KeyboardStateManager(Context context) {
        this.context = context;

        shiftState = KBD_SHIFT_OFF;
        setEditBoxLanguage(0);
        keyboardId = 0;
        keyboardIdStack = new KeyboardIdStack();
        keyboardIdStack.push(keyboardId);
        koreanLocale = LocaleUtil.isKoreanLocale();
        if (koreanLocale) {
            setEditBoxLanguage(0);
            keyboardId = 0;
        } else {
            setEditBoxLanguage(1);
            keyboardId = 6;
        }
        loadRecentData();
    }

    /**
     * Tests the box kinds in the same order as getLanguage. A password box matches no branch, so
     * typing in one never changes any stored language.
     */
    private void setEditBoxLanguage(int language) {
        if (isUrlEditBox()) {
            browserAddressLanguage = language;
        } else if (isSearchEditBox()) {
            searchLanguage = language;
        } else if (isWebEditBox()) {
            webLanguage = language;
        } else if (!isPasswordEditBox()) {
            defaultLanguage = language;
        }
    }

    /**
     * Keyboards that are neither Korean nor English leave every language field as it was.
     */
    private void setLanguageByKeyboard(int keyboardId) {
        if (KeyboardRegistry.isKoreanKeyboard(keyboardId)) {
            setEditBoxLanguage(0);
        } else if (KeyboardRegistry.isEnglishKeyboard(keyboardId)) {
            setEditBoxLanguage(1);
        }
    }

    /**
     * The instance is built from the application context, so holding it does not keep an Activity
     * alive. The locale flag is read again on every call, and Korean is assumed if that read
     * throws.
     */
    public static KeyboardStateManager createInstance(Context context) {
        if (instance == null)
            instance = new KeyboardStateManager(context.getApplicationContext());

        if (instance != null) {
            try {
                instance.koreanLocale = LocaleUtil.isKoreanLocale();
            } catch (Exception e) {
                instance.koreanLocale = true;
            }
        }
        return instance;
    }

    /**
     * Any imeId other than VAL_ENGLISH_IME_ABC maps to KBD_ID_ENGLISH_NORMAL.
     */
    public static int engImeToKeyboardId(int imeId) {
        int keyboardId = KeyboardRegistry.KBD_ID_ENGLISH_NORMAL;

        switch (imeId) {
            case KeyboardConfig.VAL_ENGLISH_IME_QWERTY:
                keyboardId = KeyboardRegistry.KBD_ID_ENGLISH_NORMAL;
                break;
            case KeyboardConfig.VAL_ENGLISH_IME_ABC:
                keyboardId = KeyboardRegistry.KBD_ID_ABC_NORMAL;
                break;
            default:
                break;
        }

        return keyboardId;
    }

    public static int getCurrentOverlayMode() {
        return currentOverlayMode;
    }

    public static int getOldOverlayMode() {
        return oldOverlayMode;
    }

    public static int koreanImeToKeyboardId(int imeId) {

        // KBD_ID_KOREAN_CHONJIYIN is passed to KeyboardLayout as the default id for this lookup.
        return KeyboardLayout.getKeyboardIdByImeId(imeId, KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN);
    }

    /**
     * Drawing mode is stored only as the current mode, so oldOverlayMode keeps the mode from
     * before drawing: GIF (1) then drawing (4) leaves old at 1.
     */
    public static void setCurrentOverlayMode(int currentOverlayMode) {
        KeyboardStateManager.currentOverlayMode = currentOverlayMode;
        if (currentOverlayMode != OVERLAY_MODE_DRWAING)
            KeyboardStateManager.oldOverlayMode = currentOverlayMode;
    }

    /**
     * Null or empty text is rejected and false is returned; otherwise the text moves to the front
     * of the list.
     */
    public boolean addRecentEmoText(String emotext) {
        if (emotext != null && emotext.length() > 0) {
            recentEmoTextList.add(emotext, stringComparator);
            return true;
        }
        return false;
    }

    public void addRecentEmoji(List<String> list) {
        // Only the first string of the emoji set is stored; getRecentEmjoi later expands it back
        // into the full set through EmojiDataSet.
        if (LocaleUtil.countOf(list) > 0) {
            String emoji = list.get(0);
            recentEmojiList.add(emoji, stringComparator);
        }
    }

    public void addRecentGif(LinkInfo item) {
        recentGifList.add(item, LinkInfo.getComparator());
    }

    public boolean addRecentMultiEmoji(String basketString) {
        if (basketString != null && basketString.length() > 0) {
            recentMultiEmojiList.add(basketString, stringComparator);
            return true;
        }
        return false;
    }

    public void addRecentSearchKey(String item) {
        if (!StringUtil.isNull(item)) {
            recentSearchKeyList.add(item, stringComparator);
            // Search keys are written at once, while the other lists wait for saveRecentData.
            recentSearchKeyList.save(context);
        }
    }

    public void addRecentSymbol(String item) {
        addRecentSymbol(item, true);
    }

    public void deleteRecentSearchKey(String item) {
        if (!StringUtil.isNull(item)) {
            recentSearchKeyList.remove(item, stringComparator);
            recentSearchKeyList.save(context);
        }
    }

    public void deleteRecentSearchKeyList() {
        recentSearchKeyList.clear();
        recentSearchKeyList.save(context);
    }

    public int getBrowserAddressLanguage() {
        return browserAddressLanguage;
    }

    public List<List<String>> getCurrentEmojiset() {
        return getEmojiPageItems(mEmojiPage);
    }

    /**
     * The recent page is built on demand. Any other index reads the shared data set, and a bad
     * index or missing data is caught and returned as null.
     */
    public List<List<String>> getEmojiPageItems(int pageIndex) {
        EmojiDataSet emoji = EmojiDataSet.singletone;
        if (pageIndex == emoji.recentPageIndex) {
            return getRecentEmjoi();
        } else {
            try {
                return emoji.dataSet.get(pageIndex).keySet;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public String getEnglishModeString() {
        return koreanLocale ? "영" : "En";
    }

    public String getInputAppPackageName() {
        // An empty package name is reported as null, the same as having no EditorInfo.
        if (editorInfo == null || TextUtils.isEmpty(editorInfo.packageName)) {
            return null;
        }
        return editorInfo.packageName;
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    /**
     * Language 0 gives the Korean keyboard. Any other value gives English: KBD_ID_ABC_NORMAL for
     * VAL_ENGLISH_IME_ABC, else KBD_ID_ENGLISH_NORMAL.
     */
    public int getKeyboardIdByLanguage(int language) {
        KeyboardConfig config = KeyboardConfig.getInstance(context);
        int keyboardId;
        switch (language) {
            case 0:
                keyboardId = KeyboardStateManager.koreanImeToKeyboardId(config.getKoreanImeId());
                if (KeyboardLayout.isPortraitOnly(keyboardId)) {
                    // 세로 전용 키보드는 가로 화면에서 KBD_ID_KOREAN_QWERTY 키보드를 사용한다
                    if (ScreenMetrics.getInstance(context).isLandscape()) {
                        keyboardId = KeyboardRegistry.KBD_ID_KOREAN_QWERTY;
                    }
                }
                break;

            default:
                keyboardId = (config.getEnglishImeId() == KeyboardConfig.VAL_ENGLISH_IME_ABC) ? KeyboardRegistry.KBD_ID_ABC_NORMAL : KeyboardRegistry.KBD_ID_ENGLISH_NORMAL;
                break;
        }

        return keyboardId;
    }

    public String getKoreanModeString() {
        return koreanLocale ? "한" : "Ko";
    }

    /**
     * Checks the box kinds in the same order as setEditBoxLanguage. A password box has no field of
     * its own and falls through to defaultLanguage.
     */
    public int getLanguage() {
        int ret;
        if (isUrlEditBox()) {
            ret = browserAddressLanguage;
        } else if (isSearchEditBox()) {
            ret = searchLanguage;
        } else if (isWebEditBox()) {
            ret = webLanguage;
        } else {
            ret = defaultLanguage;
        }
        return ret;
    }

    public int getNextLanguage() {
        // Toggles between 0 and 1, and any value other than 1 leads to 1.
        return getLanguage() == 1 ? 0 : 1;
    }

    /**
     * Each stored emoji is expanded into its full set, and entries that EmojiDataSet cannot
     * resolve are dropped. When nothing is stored yet, the list is seeded with the first emoji of
     * each set on page 0, up to 140 to match the list capacity, and marked changed so the seed is
     * saved. Page 0 is then returned whole: with 200 sets on that page, 140 are seeded and all 200
     * are returned.
     */
    public List<List<String>> getRecentEmjoi() {
        List<String> list = recentEmojiList.mDataSet;
        List<List<String>> ret = new ArrayList<List<String>>();
        if (list.size() > 0) {
            try {
                for (String item : list) {
                    List<String> emojiSet = EmojiDataSet.singletone.getEmojiSetByEmoji(item);
                    if (LocaleUtil.countOf(emojiSet) > 0) {
                        ret.add(emojiSet);
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the sets already collected.
                LogUtil.printStackTrace(e);
            }
        } else {
            try {
                int max = Math.min(EmojiDataSet.singletone.dataSet.get(0).keySet.size(), 140);
                for (int i = 0; i < max; ++i) {
                    recentEmojiList.mDataSet.add(EmojiDataSet.singletone.dataSet.get(0).keySet.get(i).get(0));
                    recentEmojiList.mChanged = true;
                }
                ret.addAll(EmojiDataSet.singletone.dataSet.get(0).keySet);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return ret;
    }

    /**
     * An empty list is filled from emoTextSet and marked changed. The live backing list is
     * returned, so edits made by the caller change the stored state. A null emoTextSet is caught
     * and the empty list is returned.
     */
    public List<String> getRecentEmoText(List<String> emoTextSet) {
        List<String> list = recentEmoTextList.mDataSet;
        if (list.size() < 1) {
            try {
                recentEmoTextList.mChanged = true;
                list.addAll(emoTextSet);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return list;
    }

    public List<LinkInfo> getRecentGif() {
        return recentGifList.mDataSet;
    }

    /**
     * Uses the same seed-on-empty rule as getRecentEmoText, with defaultSet as the seed.
     */
    public List<String> getRecentMultiEmoji(List<String> defaultSet) {
        List<String> list = recentMultiEmojiList.mDataSet;
        if (list.size() < 1) {
            try {
                recentMultiEmojiList.mChanged = true;
                list.addAll(defaultSet);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return list;
    }

    public List<String> getRecentSearchKeyList() {
        return recentSearchKeyList.mDataSet;
    }

    public List<String> getRecentSymbol() {
        return recentSymbolList.mDataSet;
    }

    public String getSymbolModeString() {
        return koreanLocale ? "기호" : "Sym";
    }

    /**
     * Moves off, then on, then caps lock, then back to off, using modulo 3. Korean keyboards skip
     * caps lock: from on, the step to 2 becomes off. The return value says whether the state
     * changed; for example, on (1) on a Korean keyboard goes to off (0) and returns true.
     */
    public boolean goNextShiftState() {
        int before = shiftState;

        shiftState++;
        shiftState %= 3;

        if (shiftState == KBD_SHIFT_CAPLOCK && KeyboardRegistry.isKoreanKeyboard(keyboardId)) {
            shiftState = KBD_SHIFT_OFF;
        }

        return shiftState != before;
    }

    public boolean isCapital() {
        return shiftState != KBD_SHIFT_OFF;
    }

    public boolean isCapitalLock() {
        return shiftState == KBD_SHIFT_CAPLOCK;
    }

    public boolean isEmailEditBox() {
        if (editorInfo == null) {
            return false;
        }
        // Masking keeps only the variation bits of inputType, so class and flag bits do not affect
        // the comparison.
        int editBoxVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return editBoxVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS || editBoxVariation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    public boolean isKoreanKeyboard() {
        return KeyboardRegistry.isKoreanKeyboard(keyboardId);
    }

    public boolean isKoreanLocale() {
        return koreanLocale;
    }

    public boolean isLanguageKeyboard() {
        return KeyboardRegistry.isLanguageKeyboard(keyboardId);
    }

    public boolean isPasswordEditBox() {
        if (editorInfo == null) {
            return false;
        }
        int editBoxVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        // isPasswordVariation matches the visible, web and plain password variation values.
        boolean checkVariation = isPasswordVariation(editBoxVariation);
        int editBoxTextclass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;

        return editBoxTextclass == InputType.TYPE_TEXT_VARIATION_PASSWORD || editBoxVariation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
                editBoxVariation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || checkVariation;
    }

    public boolean isSearchEditBox() {
        if (editorInfo == null) {
            return false;
        }
        // Only the action bits of imeOptions are compared, so flags set alongside the action do
        // not matter.
        int option = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        return option == EditorInfo.IME_ACTION_SEARCH;
    }

    public boolean isSendEditBox() {
        if (editorInfo == null) {
            return false;
        }
        int option = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        return option == EditorInfo.IME_ACTION_SEND;
    }

    public boolean isUrlEditBox() {
        if (editorInfo == null) {
            return false;
        }
        int editBoxVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return editBoxVariation == InputType.TYPE_TEXT_VARIATION_URI;
    }

    public boolean isWebEditBox() {
        if (editorInfo == null) {
            return false;
        }

        int editBoxVariation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        int editBoxTextclass = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        boolean typeWebEditClass = (editBoxTextclass == InputType.TYPE_CLASS_TEXT);
        boolean typeWebVariation = (editBoxVariation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT || editBoxVariation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

        // Both conditions must hold. The non-short-circuit & gives the same result as && here,
        // since both operands are plain booleans.
        return typeWebEditClass & typeWebVariation;
    }

    public static boolean isPasswordVariation(int value) {
        boolean ret = false;
        switch (value) {
            case 0x90: // 144 : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            case 0xe0: // 224 : InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            case 0x80: // 128 : InputType.TYPE_TEXT_VARIATION_PASSWORD;
                ret = true;
                break;
        }
        return ret;
    }

    public void releaseShift() {
        shiftState = KBD_SHIFT_OFF;
    }

    /**
     * Only a one-shot shift is dropped after a key press; caps lock stays on. Returns true only
     * when the state changed.
     */
    public boolean releaseShiftByKeyPress() {

        int before = shiftState;

        if (shiftState == KBD_SHIFT_ON) {
            shiftState = KBD_SHIFT_OFF;
        }

        return shiftState != before;
    }

    public void saveRecentData() {
        // Each list writes itself only if it has unsaved changes, so calling this often costs
        // little.
        recentGifList.save(context);
        recentEmojiList.save(context);
        recentEmoTextList.save(context);
        recentMultiEmojiList.save(context);
        recentSearchKeyList.save(context);
        recentSymbolList.save(context);
    }

    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    public void setKeyboardId(int keyboardId) {
        // The language is updated before the stack, so the field of the current edit box follows
        // the new keyboard.
        setLanguageByKeyboard(keyboardId);
        // Language keyboards and KBD_ID_PHONEPAD clear the history. Any other switch pushes the
        // current id first, so it can be popped back later.
        if (KeyboardRegistry.isLanguageKeyboard(keyboardId) || keyboardId == KeyboardRegistry.KBD_ID_PHONEPAD) {
            keyboardIdStack.reset();
        } else {
            keyboardIdStack.push(this.keyboardId);
        }
        this.keyboardId = keyboardId;
    }

    public void setShiftState(int shift) {
        shiftState = shift;
    }

    public void addRecentSymbol(String emotext, boolean notiChanged) {
        if (!StringUtil.isNull(emotext)) {
            // A one-character string that StringUtil.isNumber accepts, such as "7", is skipped,
            // while "12" or "#" is recorded.
            if (emotext.length() <= 1 && StringUtil.isNumber(emotext.charAt(0))) {
                // ignore.
            } else {
                recentSymbolList.add(emotext, stringComparator);
                if (notiChanged) {
                    // A failed notification is logged and does not undo the add.
                    try {
                        mRecentSymbolObservable.forceNotifyDataChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void loadRecentData() {
        // TypeToken keeps the generic element type, so Gson rebuilds List<LinkInfo> and
        // List<String> rather than untyped maps.
        Type listStringType = new TypeToken<List<String>>() {
        }.getType();
        Type listGifType = new TypeToken<List<LinkInfo>>() {
        }.getType();
        recentGifList.load(context, listGifType, LinkInfo.getComparator());
        recentEmojiList.load(context, listStringType, stringComparator);
        recentEmoTextList.load(context, listStringType, stringComparator);
        recentMultiEmojiList.load(context, listStringType, stringComparator);
        recentSearchKeyList.load(context, listStringType, stringComparator);
        recentSymbolList.load(context, listStringType, stringComparator);
    }

    /**
     * Holds up to 50 keyboard ids in a fixed array, with size marking the top.
     */
    static class KeyboardIdStack {
        private int[] stack;
        private int size;

        public KeyboardIdStack() {
            stack = new int[50];
            size = 0;
        }

        /**
         * Refuses to push an id equal to the top, or one in the same language family as the top.
         * Switching among Korean layouts, or among English layouts, therefore leaves a single
         * entry: with Korean on top, pushing another Korean id does nothing.
         */
        private boolean canPush(int keyboardId) {
            if (size == 0) {
                return true;
            }
            if (stack[size - 1] == keyboardId) {
                return false;
            } else if (KeyboardRegistry.isKoreanKeyboard(stack[size - 1]) && KeyboardRegistry.isKoreanKeyboard(keyboardId)) {
                return false;
            } else if (KeyboardRegistry.isEnglishKeyboard(stack[size - 1]) && KeyboardRegistry.isEnglishKeyboard(keyboardId)) {
                return false;
            }
            return true;
        }

        public int pop() {
            try {
                if (size < 1) {
                    // -1 marks an empty stack.
                    return -1;
                } else {
                    return stack[--size];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        public void push(int keyboardId) {
            try {
                if (canPush(keyboardId)) {
                    stack[size++] = keyboardId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void reset() {
            // Only size is reset; old ids stay in the array and are overwritten by later pushes.
            size = 0;
        }
    }

    /**
     * A most-recent-first list saved under its preference name as Gson JSON. mChanged marks
     * unsaved edits so that save writes only when needed. The manager also reads mDataSet directly
     * and seeds it in place, setting mChanged by hand when it does.
     */
    static class RecentList<T> {
        private final String name;
        private final int capacity;

        public final ArrayList<T> mDataSet = new ArrayList<>();
        public boolean mChanged = false;

        public RecentList(String name, int capacity) {
            this.name = name;
            this.capacity = capacity;
        }

        /**
         * Any matching entry is removed first so the item appears only once, then the item is
         * inserted at index 0; going past capacity drops the oldest item from the tail. With
         * capacity 20 and 20 items, adding a new item removes the 20th old one. A null item or
         * comparator is ignored.
         */
        public void add(T e, Comparator<T> comparator) {
            if (e == null || comparator == null) {
                return;
            }
            try {
                LocaleUtil.remove(mDataSet, e, comparator);
                mDataSet.add(0, e);
                if (mDataSet.size() > capacity) {
                    mDataSet.remove(mDataSet.size() - 1);
                }
                mChanged = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void clear() {
            try {
                if (mDataSet.size() > 0) {
                    mDataSet.clear();
                    mChanged = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void load(Context context, Type type, Comparator<T> comparator) {
            // The flag is cleared first, because loaded data matches what is already stored.
            mChanged = false;
            KeyboardConfig config = KeyboardConfig.getInstance(context);
            String json = config.getString(name, null);

            if (json == null || json.length() < 1) {
                return;
            }

            Gson gson = new Gson();
            // Malformed JSON is not caught in this method and propagates to the caller.
            List<T> list = gson.fromJson(json, type);

            if (list != null && list.size() > 0) {
                // Stored entries are merged into whatever mDataSet already holds, and no capacity
                // limit is applied while loading.
                LocaleUtil.addAllDistinct(mDataSet, list, comparator);
            }
        }

        public void remove(T target, Comparator<T> comparator) {
            // The list is marked changed only when an entry was actually removed, so save skips
            // unchanged lists.
            if (LocaleUtil.remove(mDataSet, target, comparator)) {
                mChanged = true;
            }
        }

        /**
         * Writes only when something changed. An empty list is written as well, and the flag is
         * cleared.
         */
        public void save(Context context) {
            try {
                if (mChanged) {
                    Gson gson = new Gson();
                    String gsonString = gson.toJson(mDataSet);

                    KeyboardConfig config = KeyboardConfig.getInstance(context);
                    config.setString(name, gsonString);
                    mChanged = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
