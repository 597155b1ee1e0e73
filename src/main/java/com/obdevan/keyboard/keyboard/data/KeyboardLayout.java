/*
 * Holds the fixed table of Korean keyboard layouts and answers lookups over it. Each row pairs an
 * IME id with a keyboard id and four resource name strings. A static initializer copies the table
 * into parallel arrays indexed the same way, so position i in each array describes the same row.
 * Keyboard ids are also the input to createKeyboardWrapper, which picks the KeyDrawer subclass for
 * a keyboard, and to isDefaultSpaceKeyboard and isPortraitOnly, which read per-id options.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.util.SparseBooleanArray;

public class KeyboardLayout {
    /**
     * Keyboard id values. In the table, BIG_BUTTON is the id of the chonjiyin row,
     * BIG_BUTTON_CENTER of the smartchonjiyin row and SMALL_BUTTON of the qwerty row, and
     * createKeyboardWrapper treats SMALL_BUTTON as the qwerty id.
     */
    public static final int BIG_BUTTON = 0x00;
    public static final int BIG_BUTTON_CENTER = 0x01;
    public static final int SMALL_BUTTON = 0x02;

    /**
     * Keyboard id used by createKeyboardWrapper and the other id checks. imeId is the separate key
     * that the lookup methods match on.
     */
    public final int kbdId;
    public final String layoutId;
    public final String layoutName;
    public final String imageId;
    public final String labelId;
    public final int imeId;

    /**
     * Private, so the only instances are the table rows below. The first argument is the IME id
     * and the second is the keyboard id.
     */
    private KeyboardLayout(int iIme, int iKbd, String iLayoutId, String iLayoutName, String iImageId, String iLabelId) {
        imeId = iIme;
        layoutId = iLayoutId;
        layoutName = iLayoutName;
        imageId = iImageId;
        labelId = iLabelId;
        kbdId = iKbd;
    }


    /**
     * Each IME id from 0 to 9 appears once, so an IME id lookup matches at most one row. For
     * example, IME id 6 maps to keyboard id 17 and to label libkbd_kbd_item_chonjiyin_center. Row
     * order, not IME id, sets the positions in the arrays built below.
     */
    public static final KeyboardLayout[] korKeyboardLayoutData = {
            // select layout_qwerty
            // select kbd
            new KeyboardLayout(4, KeyboardLayout.SMALL_BUTTON,
                    "ko.qwerty", "layout_qwerty_ko", "libkbd_keyboard_ko_qwerty", "libkbd_kbd_item_qwerty"),
            // select layout_singlevowel
            // select kbd
            new KeyboardLayout(5, 3,
                    "ko.singlevowel", "layout_singlevowel_ko", "libkbd_keyboard_ko_monophthongs", "libkbd_kbd_item_danmoeum"),
            // select layout_chonjiyin
            // select kbd
            new KeyboardLayout(0, KeyboardLayout.BIG_BUTTON,
                    "ko.chonjiyin", "layout_chonjiyin_ko", "libkbd_keyboard_ko_cheonjiin", "libkbd_kbd_item_chonjiyin"),
            // select layout_chonjiyin_center
            // select kbd
            new KeyboardLayout(6, 17,
                    "ko.chonjiyin.center", "layout_chonjiyin_center_ko", "libkbd_keyboard_ko_cheonjiin_center", "libkbd_kbd_item_chonjiyin_center"),
            // select layout_smartchonjiyin
            // select kbd
            new KeyboardLayout(1, KeyboardLayout.BIG_BUTTON_CENTER,
                    "ko.smartchonjiyin", "layout_smartchonjiyin_ko", "libkbd_keyboard_ko_cheonjiin_smart", "libkbd_kbd_item_smart_chonjiyin"),
            // select layout_chonjiyin_plus
            // select kbd
            new KeyboardLayout(7, 18,
                    "ko.chonjiyin.plus", "layout_chonjiyin_plus_ko", "libkbd_keyboard_ko_cheonjiin_plus", "libkbd_kbd_item_chonjiyin_plus"),
            // select layout_naragul
            // select kbd
            new KeyboardLayout(2, 4,
                    "ko.naragul", "layout_naragul_ko", "libkbd_keyboard_ko_naraguel", "libkbd_kbd_item_naragul"),
            // select layout_naragul_center
            // select kbd
            new KeyboardLayout(8, 19,
                    "ko.naragul.center", "layout_naragul_center_ko", "libkbd_keyboard_ko_naraguel_center", "libkbd_kbd_item_naragul_center"),
            // select layout_sky
            // select kbd
            new KeyboardLayout(3, 5,
                    "ko.sky", "layout_sky_ko", "libkbd_keyboard_ko_sky", "libkbd_kbd_item_sky"),
            // select layout_sky_center
            // select kbd
            new KeyboardLayout(9, 20,
                    "ko.sky.center", "layout_sky_center_ko", "libkbd_keyboard_ko_sky_center", "libkbd_kbd_item_sky_center"),
    };
    /**
     * Declared after the table so its length is already set when these arrays are sized, because
     * static fields and blocks run in source order.
     */
    public static final String[] ITEM_VIEW_ID_NAMES = new String[korKeyboardLayoutData.length];
    public static final String[] ITEM_IMAGE_ID_NAMES = new String[korKeyboardLayoutData.length];
    public static final String[] ITEM_LABEL_ID_NAMES = new String[korKeyboardLayoutData.length];
    public static final int[] KOR_IME_ID = new int[korKeyboardLayoutData.length];
    static {
        for (int i = 0; i < korKeyboardLayoutData.length; ++i) {
            // View names count from 1, so row 0 gets item_1 and the last of the ten rows gets
            // item_10.
            ITEM_VIEW_ID_NAMES[i] = String.format("item_%d", i+1);
            ITEM_IMAGE_ID_NAMES[i] = korKeyboardLayoutData[i].imageId;
            ITEM_LABEL_ID_NAMES[i] = korKeyboardLayoutData[i].labelId;
            KOR_IME_ID[i] = korKeyboardLayoutData[i].imeId;
        }
    }

    /**
     * Chooses the drawer subclass for a keyboard id, and any unlisted id falls back to the base
     * KeyDrawer. Java forbids duplicate case values, so none of the registry ids listed here
     * equals SMALL_BUTTON's value 2.
     */
    public static KeyDrawer createKeyboardWrapper(Context context, Keyboard layout, int type)
    {
        KeyDrawer kbd;
        switch (type) {
            case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN:
                kbd = new AutomataKeyboard(context, layout, type);
                break;
            case KeyboardRegistry.KBD_ID_KOREAN_SMART_CHONJIYIN:
                kbd = new UpperCaseKeyboard(context, layout, type);
                break;
            case KeyboardRegistry.KBD_ID_KOREAN_NARAGUL:
            case KeyboardRegistry.KBD_ID_KOREAN_NARAGUL_CENTER:
                kbd = new DoubleConsonantKeyboard(context, layout, type);
                break;
            case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_CENTER:
                kbd = new SkyKeyboard(context, layout, type);
                break;
            case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_PLUS:
                kbd = new DigitLongPressKeyboard(context, layout, type);
                break;
            case KeyboardRegistry.KBD_ID_KOREAN_SKY:
            case KeyboardRegistry.KBD_ID_KOREAN_SKY_CENTER:
                kbd = new PlainKeyboard(context, layout, type);
                break;
            case KeyboardLayout.SMALL_BUTTON: // qwerty
                kbd = new QwertyKeyboard(context, layout, type);
                break;
            default:
                kbd = new KeyDrawer(context, layout, type);
        }
        return kbd;
    }


    /**
     * Scans the table and returns the keyboard id of the first row whose IME id matches, e.g. IME
     * id 2 gives keyboard id 4. An unknown IME id returns the caller's default unchanged.
     */
    public static int getKeyboardIdByImeId(int keyboardImeType, int defaultKbdId) {
        for (int i = 0; i < korKeyboardLayoutData.length; ++i) {
            if (korKeyboardLayoutData[i].imeId == keyboardImeType) {
                return korKeyboardLayoutData[i].kbdId;

            }
        }
        return defaultKbdId;
    }


    public static String getKeyboardNameStringIdByImeId(int keyboardImeType) {
        for (int i = 0; i < korKeyboardLayoutData.length; ++i) {
            if (korKeyboardLayoutData[i].imeId == keyboardImeType) {
                return korKeyboardLayoutData[i].labelId;
            }
        }
        // An unknown IME id falls back to the same label as the row with IME id 0.
        return "libkbd_kbd_item_chonjiyin";
    }


    /**
     * Keyboard ids read one of three flags. KBD_ID_KOREAN_CHONJIYIN_CENTER,
     * KBD_ID_KOREAN_NARAGUL_CENTER and KBD_ID_KOREAN_SKY_CENTER read key 1, which defaults to
     * false, so an unset flag gives true. KBD_ID_KOREAN_CHONJIYIN, KBD_ID_KOREAN_NARAGUL,
     * KBD_ID_KOREAN_SKY and KBD_ID_KOREAN_CHONJIYIN_PLUS read key 0, and all others read key 2.
     * Both default to true, so an unset flag gives false. A null array is caught and gives false.
     */
    public static boolean isDefaultSpaceKeyboard(int kbdType, SparseBooleanArray bSpaceEnabled) {
        boolean isDefaultSpace = false;
        try {

            switch (kbdType) {
                case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_CENTER:
                case KeyboardRegistry.KBD_ID_KOREAN_NARAGUL_CENTER:
                case KeyboardRegistry.KBD_ID_KOREAN_SKY_CENTER:
                    isDefaultSpace = !bSpaceEnabled.get(1, false);
                    break;
                case KeyboardRegistry.KBD_ID_KOREAN_SMART_CHONJIYIN:
                default:
                    boolean bDefaultSpaceData = bSpaceEnabled.get(2, true);
                    isDefaultSpace = !bDefaultSpaceData;
                    break;
                case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN:
                case KeyboardRegistry.KBD_ID_KOREAN_NARAGUL:
                case KeyboardRegistry.KBD_ID_KOREAN_SKY:
                case KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_PLUS:
                    // This variable is declared in the default branch, but the whole switch body
                    // is one scope, so it is reused here and assigned before it is read.
                    bDefaultSpaceData = bSpaceEnabled.get(0, true);
                    isDefaultSpace = !bDefaultSpaceData;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDefaultSpace;
    }


    /**
     * Keyboard ids BIG_BUTTON, BIG_BUTTON_CENTER, KBD_ID_KOREAN_NARAGUL, KBD_ID_KOREAN_SKY and
     * KBD_ID_KOREAN_CHONJIYIN_CENTER–KBD_ID_KOREAN_SKY_CENTER are portrait only.
     * KBD_ID_KOREAN_QWERTY and KBD_ID_KOREAN_SINGLEVOWEL also allow landscape.
     */
    public static boolean isPortraitOnly(int keyboardIndex) {
        // BIG_BUTTON and BIG_BUTTON_CENTER are the keyboard ids of the chonjiyin and
        // smartchonjiyin rows of the table.
        return ((keyboardIndex == KeyboardLayout.BIG_BUTTON) ||
                (keyboardIndex == KeyboardLayout.BIG_BUTTON_CENTER) ||
                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_SKY) ||
                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_NARAGUL) ||
                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_CENTER) ||
                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_CHONJIYIN_PLUS) ||

                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_NARAGUL_CENTER) ||
                (keyboardIndex == KeyboardRegistry.KBD_ID_KOREAN_SKY_CENTER));
    }
}
