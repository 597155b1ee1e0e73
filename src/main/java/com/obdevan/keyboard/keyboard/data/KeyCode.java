package com.obdevan.keyboard.keyboard.data;

import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Key codes of the layouts. A key's code string is an Android name ("KEYCODE_DEL" is 67), one of
 * the keyboard's own KEYCODE_USER_ names (200 and up), or a single character: a letter gives
 * KEYCODE_A..Z (29..54), a digit KEYCODE_0..9 (7..16); anything else gives 0 and types its label.
 */
public class KeyCode {
    private static final int KEYCODE_USER_SETTINGS = 200;
    private static final int KEYCODE_USER_PAGE_NEXT = 203;
    private static final int KEYCODE_USER_NUMBER = 204;
    private static final int KEYCODE_USER_LANGUAGE = 205;
    private static final int KEYCODE_USER_SYMBOL = 206;
    private static final int KEYCODE_USER_EMOJI = 208;
    private static final int KEYCODE_USER_EMOJI_PAGE_0 = 209;
    private static final int KEYCODE_USER_HANJA = 215;
    private static final int KEYCODE_USER_0 = 216;
    private static final int KEYCODE_USER_KOREAN = 229;

    private static final HashMap<String, Integer> USER_CODES = new HashMap<>();
    static {
        USER_CODES.put("KEYCODE_USER_SETTINGS", KEYCODE_USER_SETTINGS);
        USER_CODES.put("KEYCODE_USER_PAGE_NEXT", KEYCODE_USER_PAGE_NEXT);
        USER_CODES.put("KEYCODE_USER_NUMBER", KEYCODE_USER_NUMBER);
        USER_CODES.put("KEYCODE_USER_LANGUAGE", KEYCODE_USER_LANGUAGE);
        USER_CODES.put("KEYCODE_USER_SYMBOL", KEYCODE_USER_SYMBOL);
        USER_CODES.put("KEYCODE_USER_EMOJI", KEYCODE_USER_EMOJI);
        USER_CODES.put("KEYCODE_USER_HANJA", KEYCODE_USER_HANJA);
        USER_CODES.put("KEYCODE_USER_KOREAN", KEYCODE_USER_KOREAN);
        for (int i = 0; i < 6; i++) USER_CODES.put("KEYCODE_USER_EMOJI_PAGE_" + i, KEYCODE_USER_EMOJI_PAGE_0 + i);
        for (int i = 0; i < 10; i++) USER_CODES.put("KEYCODE_USER_" + i, KEYCODE_USER_0 + i);
    }

    public static int getKeycodeFromString(String code) {
        if (code == null || code.isEmpty()) return 0;
        Integer user = USER_CODES.get(code);
        if (user != null) return user;
        if (code.startsWith("KEYCODE_")) {
            try {
                return KeyEvent.class.getField(code).getInt(null);
            } catch (Exception e) {
                return 0;
            }
        }
        if (code.length() == 1) {
            char c = Character.toLowerCase(code.charAt(0));
            if ('a' <= c && c <= 'z') return KeyEvent.KEYCODE_A + (c - 'a');
            if ('0' <= c && c <= '9') return KeyEvent.KEYCODE_0 + (c - '0');
            switch (c) {
                case '*': return KeyEvent.KEYCODE_STAR;
                case '#': return KeyEvent.KEYCODE_POUND;
                case '.': return KeyEvent.KEYCODE_PERIOD;
                case ',': return KeyEvent.KEYCODE_COMMA;
                case ' ': return KeyEvent.KEYCODE_SPACE;
            }
        }
        return 0;
    }

    /**
     * Shift, enter, delete and the keyboard's own keys other than its digits.
     */
    public static boolean isFuncKeyByCode(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_SETTINGS:
                return true;
        }
        return code >= KEYCODE_USER_SETTINGS && (code < KEYCODE_USER_0 || code > KEYCODE_USER_0 + 9);
    }

    /**
     * The period key and the emoji key open a menu of more symbols or functions on long press.
     */
    public static boolean isKeyForSymbolMore(int code) {
        return code == KeyEvent.KEYCODE_PERIOD || code == KEYCODE_USER_EMOJI;
    }

    /**
     * Keys whose label the user can set from that menu.
     */
    public static boolean isLabelChangableKey(int code) {
        return isKeyForSymbolMore(code);
    }

    /**
     * Hardware key that switches the input language.
     */
    public static boolean isLanguageKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_LANGUAGE_SWITCH;
    }

    /**
     * Private-use characters (U+E000..U+F8FF) stand for key glyphs drawn as images.
     */
    public static boolean isPUAChar(char ch) {
        return 0xE000 <= ch && ch <= 0xF8FF;
    }

    public static boolean isShiftKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT;
    }
}
