/*
 * Maps layout file names to keyboard ids, builds and caches one KeyDrawer per id, and answers
 * static questions about which group an id belongs to. Layout data arrives through
 * loadOneKeyboard, which parses the JSON with Gson and picks a KeyDrawer subclass by id.
 * getKeyboard later hands out the cached drawer and, on the first fetch of a Korean layout,
 * attaches a new automata from createAutomata. Automata using timed composition get an
 * AutomataTimerCallback that sends the composer's result to the IME when the delay expires. A
 * single instance holds the application context.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.os.Handler;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.ComposeResult;
import com.obdevan.keyboard.keyboard.automata.DefaultAutomata;
import com.obdevan.keyboard.keyboard.automata.DubeolsikComposer;
import com.obdevan.keyboard.keyboard.automata.HangulEngine;
import com.obdevan.keyboard.keyboard.automata.MultitapComposer;
import com.obdevan.keyboard.keyboard.automata.MultitapEngine;
import com.obdevan.keyboard.keyboard.automata.NaragulEngine;
import com.obdevan.keyboard.keyboard.automata.SingleVowelComposer;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class KeyboardRegistry {
    public static final int KBD_ID_KOREAN_CHONJIYIN = 0;
    public static final int KBD_ID_KOREAN_SMART_CHONJIYIN = 1;
    public static final int KBD_ID_KOREAN_QWERTY = 2;
    public static final int KBD_ID_KOREAN_SINGLEVOWEL = 3;
    public static final int KBD_ID_KOREAN_NARAGUL = 4;
    public static final int KBD_ID_KOREAN_SKY = 5;

    public static final int KBD_ID_ENGLISH_NORMAL = 6; // 영문 qwerty
    public static final int KBD_ID_ENGLISH_URL = 7;    // 영문 qwerty_URL
    public static final int KBD_ID_ENGLISH_EMAIL = 8;  // 영문 qwerty_EMAIL
    public static final int KBD_ID_ABC_NORMAL = 9;  // ABC.
    public static final int KBD_ID_ABC_URL = 10;  // ABC. URL
    public static final int KBD_ID_ABC_EMAIL = 11;  // ABC. EMAIL

    public static final int KBD_ID_NUMBER = 12;
    public static final int KBD_ID_PHONEPAD = 13;
    public static final int KBD_ID_EMOJI = 14;

    public static final int KBD_ID_NUMBER_NARAGUL = 15;

    public static final int KBD_ID_SYMBOL_V2 = 16;

    public static final int KBD_ID_KOREAN_CHONJIYIN_CENTER = 17;
    public static final int KBD_ID_KOREAN_CHONJIYIN_PLUS = 18;
    public static final int KBD_ID_KOREAN_NARAGUL_CENTER = 19;
    public static final int KBD_ID_KOREAN_SKY_CENTER = 20;
    public static final int KBD_ID_NUMBER_NARAGUL_CENTER = 21;
    public static final int KBD_ID_SYMBOL_V2_FOR_CENTER = 22;
    public static final int KBD_ID_NUMBER_CHONJIYIN_CENTER = 23;

    /**
     * Length of the drawer array; valid ids run from 0 to 23.
     */
    public final static int KBD_MAX_SIZE = 24;
    /**
     * Membership list for isEnglishKeyboard: the three QWERTY and three ABC variants.
     */
    private static final int[] englishKeyboardIds = {KBD_ID_ENGLISH_NORMAL, KBD_ID_ENGLISH_URL, KBD_ID_ENGLISH_EMAIL,
            KBD_ID_ABC_NORMAL, KBD_ID_ABC_URL, KBD_ID_ABC_EMAIL
    };
    private static final int[] centerAlignedKeyboardIds = {KBD_ID_KOREAN_SKY_CENTER, KBD_ID_KOREAN_NARAGUL_CENTER,
            KBD_ID_KOREAN_CHONJIYIN_CENTER, KBD_ID_NUMBER_NARAGUL_CENTER, KBD_ID_NUMBER_CHONJIYIN_CENTER
    };
    /**
     * Filled once in the static block, with Korean names from KeyboardLayout data and the rest
     * listed here; loadOneKeyboard ignores any file whose name is not a key.
     */
    private static HashMap<String, Integer> keyboardIdsByName = new HashMap<>();
    protected Context appContext;
    /**
     * Created on the first loadOneKeyboard call and indexed by id; slots stay null until their
     * layout is loaded.
     */
    private KeyDrawer[] keyboards;
    private static KeyboardRegistry instance = null;

    static {
        for (KeyboardLayout layout : KeyboardLayout.korKeyboardLayoutData) {
            keyboardIdsByName.put(layout.layoutName, layout.kbdId);
        }

        keyboardIdsByName.put("layout_qwerty_eng", KBD_ID_ENGLISH_NORMAL);
        keyboardIdsByName.put("layout_qwerty_eng_uri", KBD_ID_ENGLISH_URL);
        keyboardIdsByName.put("layout_qwerty_eng_email", KBD_ID_ENGLISH_EMAIL);
        keyboardIdsByName.put("layout_abc_eng", KBD_ID_ABC_NORMAL);
        keyboardIdsByName.put("layout_abc_eng_uri", KBD_ID_ABC_URL);
        keyboardIdsByName.put("layout_abc_eng_email", KBD_ID_ABC_EMAIL);

        keyboardIdsByName.put("layout_numberpad", KBD_ID_NUMBER);
        keyboardIdsByName.put("layout_phonepad", KBD_ID_PHONEPAD);
        keyboardIdsByName.put("layout_emoji", KBD_ID_EMOJI);

        keyboardIdsByName.put("layout_numberpad_naragul", KBD_ID_NUMBER_NARAGUL);
        keyboardIdsByName.put("layout_numberpad_naragul_center", KBD_ID_NUMBER_NARAGUL_CENTER);
        keyboardIdsByName.put("layout_numberpad_chonjiyin_center", KBD_ID_NUMBER_CHONJIYIN_CENTER);

        keyboardIdsByName.put("layout_symbol_v2", KBD_ID_SYMBOL_V2);
        keyboardIdsByName.put("layout_symbol_v2_for_center", KBD_ID_SYMBOL_V2_FOR_CENTER);
    }

    protected KeyboardRegistry(Context appContext) {
        this.appContext = appContext;
    }

    private Keyboard parseKeyboard(byte[] data) throws Exception {
        // Bytes are decoded as UTF-8 before Gson reads them; Gson yields null for empty input,
        // which loadOneKeyboard checks.
        String string = new String(data, "UTF-8");

        try {
            Gson gson = new Gson();
            Keyboard keyboard = gson.fromJson(string, Keyboard.class);
            return keyboard;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Only VAL_ENGLISH_IME_ABC selects the ABC name. Every other id, unknown ones included, gets
     * the qwerty name.
     */
    public static String getEnglishImeName(Context context, int id) {
        ResourceLoader resLoader = ResourceLoader.createInstance(context);

        switch (id) {
            case KeyboardConfig.VAL_ENGLISH_IME_ABC:
                return resLoader.getString("libkbd_eng_kbd_item_abc");
            default:
                return resLoader.getString("libkbd_eng_kbd_item_qwerty");
        }
    }


    public static KeyboardRegistry getInstance(Context context) {
        // Stores the application context rather than the caller's; the first caller creates the
        // instance and later calls reuse it whatever context they pass.
        if (instance == null) instance = new KeyboardRegistry(context.getApplicationContext());
        return instance;
    }

    public static String getKoreanImeName(Context context, int id) {
        ResourceLoader resLoader = ResourceLoader.createInstance(context);

        String imeName = KeyboardLayout.getKeyboardNameStringIdByImeId(id);

        // When StringUtil.isNull reports no name id, a fallback text with the number is returned,
        // such as "Unknown for ID :42".
        if (!StringUtil.isNull(imeName)) return resLoader.getString(imeName);

        return "Unknown for ID :" + id;
    }



    /**
     * 가운데 정렬 키보드인지 확인.
     */
    public static boolean isCenterAlignedKeyboard(int id) {
        // Linear scan of five ids; KBD_ID_SYMBOL_V2_FOR_CENTER and KBD_ID_KOREAN_CHONJIYIN_PLUS
        // are not listed, so both return false.
        for (int idx : centerAlignedKeyboardIds) {
            if (idx == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 영어키보드 인지 확인
     */
	public static boolean isEnglishKeyboard(int keyboardId) {
        for (int id : englishKeyboardIds) {
            if (id == keyboardId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 한글 키보드인지 확인
     */
    public static boolean isKoreanKeyboard(int keyboardId) {
        // Korean membership comes from KeyboardLayout.korKeyboardLayoutData, the same source the
        // name map uses.
        for (KeyboardLayout layout : KeyboardLayout.korKeyboardLayoutData) {
            if (layout.kbdId == keyboardId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 한글 또는 영어 키보드에 대한 Id인지 판단
     */
    public static boolean isLanguageKeyboard(int id) {
        return isKoreanKeyboard(id) || isEnglishKeyboard(id);
    }

    public static boolean isBubbleEnabledKBD(int keyboardId) {
        // Listed ids return false; every other id, including Korean QWERTY, single-vowel, English,
        // emoji and symbol ids and out-of-range values, returns true.
        switch(keyboardId) {
            case KBD_ID_KOREAN_CHONJIYIN:
            case KBD_ID_KOREAN_SMART_CHONJIYIN:
            case KBD_ID_KOREAN_NARAGUL:
            case KBD_ID_KOREAN_SKY:
            case KBD_ID_NUMBER:
            case KBD_ID_PHONEPAD:
            case KBD_ID_NUMBER_NARAGUL:

            case KBD_ID_KOREAN_CHONJIYIN_CENTER:
            case KBD_ID_KOREAN_CHONJIYIN_PLUS:
            case KBD_ID_KOREAN_SKY_CENTER:
            case KBD_ID_KOREAN_NARAGUL_CENTER:
            case KBD_ID_NUMBER_NARAGUL_CENTER:
            case KBD_ID_NUMBER_CHONJIYIN_CENTER:
                return false;
        }

        return true;
    }

    public KeyDrawer getKeyboard(int keyboardId) {
        // Requires loadOneKeyboard to have run at least once, since the array is created there,
        // and an id from 0 to KBD_MAX_SIZE - 1; returns null for an id whose layout was never
        // loaded.
        KeyDrawer kbd = keyboards[keyboardId];
        // Automata creation is deferred to the first fetch; non-Korean drawers keep a null
        // automata, so this check repeats on every call without effect.
        if (kbd != null && kbd.getAutomata() == null) {
            // automata가 없는 경우. 생성해 줍니다. ( 첫 로딩시 )
            if (KeyboardRegistry.isKoreanKeyboard(keyboardId)) {
                kbd.setAutomata(createAutomata(keyboardId));
            }
        }

        return kbd;
    }

    public void loadOneKeyboard(String filename, byte[] data) throws Exception {
        // Drops the last five characters, so layout_emoji.json becomes layout_emoji; a name
        // shorter than five characters throws.
        filename = filename.substring(0, filename.length() - 5);
        if (!keyboardIdsByName.containsKey(filename)) {
            return;
        }

        int id = keyboardIdsByName.get(filename);
        // Guards the array index against ids outside 0 to 23.
        if (id < 0 || id >= KBD_MAX_SIZE) {
            return;
        }

        if (keyboards == null) {
            keyboards = new KeyDrawer[KBD_MAX_SIZE];
        }
        // 이미 생성된 경우. 무시
        if (keyboards[id] != null) return;

        // Only reached for an empty slot, so each id is parsed at most once and later files for it
        // are ignored.
        Keyboard keyboard = parseKeyboard(data);
        if (keyboard == null) {
            return;
        }

        // Korean ids get a drawer chosen by KeyboardLayout; other ids pick a class below, and any
        // id missing from the switch leaves its slot null.
        if (KeyboardRegistry.isKoreanKeyboard(id)) {
            KeyDrawer wrapper = KeyboardLayout.createKeyboardWrapper(appContext, keyboard, id);
            keyboards[id] = wrapper;
        } else {

            switch (id) {
                case KBD_ID_ENGLISH_NORMAL:
                case KBD_ID_ENGLISH_URL:
                case KBD_ID_ENGLISH_EMAIL:
                case KBD_ID_ABC_NORMAL:
                case KBD_ID_ABC_URL:
                case KBD_ID_ABC_EMAIL:
                case KBD_ID_PHONEPAD:
                case KBD_ID_NUMBER_NARAGUL:

                case KBD_ID_NUMBER_NARAGUL_CENTER:
                case KBD_ID_NUMBER_CHONJIYIN_CENTER:
                    // These ids use the plain KeyDrawer with no extra label or font handling.
                    keyboards[id] = new KeyDrawer(appContext, keyboard, id);
                    break;

                case KBD_ID_NUMBER:
                    keyboards[id] = new LongLabelKeyboard(appContext, keyboard, id);
                    break;

                case KBD_ID_SYMBOL_V2:
                case KBD_ID_SYMBOL_V2_FOR_CENTER:
                    keyboards[id] = new SymbolPageKeyboard(appContext, keyboard, id);
                    break;

                case KBD_ID_EMOJI:
                    keyboards[id] = new EmojiKeyboard(appContext, keyboard, id);
                    break;

            }
        }
    }

    /**
     * Handler-based timer for composers: startAutomataTimer restarts a single pending task, and on
     * expiry the automata's flushed composition is sent to the IME. The no-argument Handler binds
     * to the constructing thread's looper, so construction must happen on a thread that has one.
     */
    public static class AutomataTimerCallback implements Automata.AutomataTimer {
        private Automata automata;
        private Runnable timerTask;
        private Handler handler;
        /**
         * Reused across expiries and reset before each new result instead of being reallocated.
         */
        private InputBuffer result;

        public AutomataTimerCallback(Automata automata) {
            this.automata = automata;
            this.handler = new Handler();
            this.timerTask = new Runnable() {
                @Override
                public void run() {
                    ComposeResult ret = AutomataTimerCallback.this.automata.onAutomataTimerExpired();
                    // A null result means there is nothing to flush, and nothing is sent.
                    if (ret != null) {
                        if (result == null) {
                            result = new InputBuffer();
                        } else {
                            result.reset();
                        }
                        result.mComposition.append(ret.mComposing);
                        result.mSendString.append(ret.mOut);

                        // When both composing and output are empty, the buffer is flagged to clear
                        // the composition.
                        if (result.isEmpty()) {
                            result.setShouldClearComposition(true);
                        }

                        ImeCommon.mIme.onSendKeyResult(result);
                    }
                }
            };
        }

        @Override
        public void startAutomataTimer() {
            // Cancelling first keeps at most one task pending, so each call restarts the delay.
            stopAutomataTimer();
            KeyboardConfig kbdConfig = KeyboardConfig.getInstance(null);
            // The setting is in tenths of a second: a multitap delay of 5 posts the task after 500
            // ms.
            this.handler.postDelayed(this.timerTask, kbdConfig.getMultitapDelay() * 100L);
        }

        @Override
        public void stopAutomataTimer() {
            this.handler.removeCallbacks(timerTask);
        }
    }

    /**
     * Maps a Korean id to its composer and returns null for unknown ids. Naragul and Sky engines
     * return early and never get a timer callback; every other automata created here gets one.
     */
    private static Automata createAutomata(int keyboardId) {
        Automata automata = null;

        switch (keyboardId) {
            case KBD_ID_KOREAN_CHONJIYIN:
            case KBD_ID_KOREAN_CHONJIYIN_CENTER:
                automata = new MultitapComposer();
                break;
            case KBD_ID_KOREAN_CHONJIYIN_PLUS:
                automata = new DubeolsikComposer();
                break;
            case KBD_ID_KOREAN_SMART_CHONJIYIN:
                automata = new HangulEngine();
                break;
            case KBD_ID_KOREAN_QWERTY:
                automata = new DefaultAutomata();
                break;
            case KBD_ID_KOREAN_SINGLEVOWEL:
                automata = new SingleVowelComposer();
                break;
            // 나랏글, 스카이 automata는 타이머 콜백 없이 생성
            case KBD_ID_KOREAN_NARAGUL:
            case KBD_ID_KOREAN_NARAGUL_CENTER:
                return new NaragulEngine();
            case KBD_ID_KOREAN_SKY:
            case KBD_ID_KOREAN_SKY_CENTER:
                return new MultitapEngine();

        default:
            break;
        }

        if (automata != null) {
            automata.setTimerCallback(new AutomataTimerCallback(automata));
        }

        return automata;
    }

    public static boolean isNumberKeyboard(int kbdId) {
        // KBD_ID_PHONEPAD is not counted as a number keyboard here.
        return kbdId == KBD_ID_NUMBER || kbdId == KBD_ID_NUMBER_NARAGUL || kbdId == KBD_ID_NUMBER_CHONJIYIN_CENTER || kbdId == KBD_ID_NUMBER_NARAGUL_CENTER;
    }

    public static boolean isSymbolKeyboard(int kbdId) {
        return kbdId == KBD_ID_SYMBOL_V2 || KBD_ID_SYMBOL_V2_FOR_CENTER == kbdId;
    }
}
