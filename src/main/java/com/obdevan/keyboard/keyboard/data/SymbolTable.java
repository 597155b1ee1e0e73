/*
 * Supplies the keyboard's extra symbol table, stored in KeyboardConfig with a 21-entry default,
 * plus helpers that shorten a symbol for its key label and pick its text size from its code point
 * count.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Paint;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LocaleUtil;

import java.util.Arrays;
import java.util.List;

public class SymbolTable {
    public static final String[] DEF_SYMBOL_TABLE = new String[]{"♥", "♡", "^", "~", "&", "/", "#", "-", "_", "@", "'", "\"", ":", ";",
            "\uD83D\uDE0D", "•ɞ•", "ㅋㅋㅋㅋㅋ", "!", "?", ",", "."};
    private static Paint paint = new Paint();
    private static float cachedTextSize = -1f;

    private static int countCodePoints(String string) {
        int len = string.length();
        int count = 0;

        for(int cp, i = 0; i < len; count++) {
            cp = string.codePointAt(i);
            i += Character.charCount(cp);
        }

        return count;
    }

    /**
     * Cuts to three UTF-16 chars, so "ㅋㅋㅋㅋㅋ" shows as "ㅋㅋㅋ".
     */
    public static String getDisplayText(String text) {
        return text.length() > 3 ? text.substring(0, 3) : text;
    }

    public static List<String> getSymbolTable(Context context) {
        KeyboardConfig keyboardConfig = KeyboardConfig.getInstance(context);
        List<String> table = keyboardConfig.getSymbolMoreTable();

        // A stored table whose count differs from the default length is replaced by the defaults
        // and written back.
        int n = LocaleUtil.countOf(table);
        if (n != DEF_SYMBOL_TABLE.length) {
            table = Arrays.asList(DEF_SYMBOL_TABLE);
            keyboardConfig.setSymbolMoreTable(table);
        }

        if(LocaleUtil.countOf(table) != DEF_SYMBOL_TABLE.length) {
            table.clear();
            table.addAll(Arrays.asList(DEF_SYMBOL_TABLE));
        }

        return table;
    }

    public static float getTextSize(String str, boolean bLargeText) {
        int units = countCodePoints(str);
        // A prefix of either of these two default entries always gets 24; otherwise "ㅋㅋㅋㅋㅋ" (5
        // code points) gets 12, or 9 with large text.
        if("\uD83D\uDE0D".startsWith(str) || "•ɞ•".startsWith(str)) {
            return 24f;
        }
        else if(bLargeText) {
            return units == 1 ? 24f : 9f;
        }
        else {
            return units > 1 ? 12f : 24f;
        }
    }

    /**
     * Returns a fixed-size list backed by the default array.
     */
    public static List<String> resetTable(Context context) {
        List<String> list = Arrays.asList(DEF_SYMBOL_TABLE);
        KeyboardConfig.getInstance(context).setSymbolMoreTable(list);
        return list;
    }

    public static void setSymbolTable(Context context, List<String> table) {
        // Null or wrong-sized tables are ignored without notice.
        if(table != null && table.size() == DEF_SYMBOL_TABLE.length) {
            KeyboardConfig.getInstance(context).setSymbolMoreTable(table);
        }
    }

}
