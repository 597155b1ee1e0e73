package com.obdevan.keyboard.keyboard.automata;

/**
 * Hangul jamo tables: the 2-set (Dubeolsik) key map and the consonant clusters and compound
 * vowels that two jamo form.
 */
public class HangulJamo {
    private static final String KEYS = "qwertyuiopasdfghjklzxcvbnm";
    private static final String KEY_JAMO = "ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔㅁㄴㅇㄹㅎㅗㅓㅏㅣㅋㅌㅊㅍㅠㅜㅡ";
    private static final String SHIFT_KEYS = "QWERTOP";
    private static final String SHIFT_JAMO = "ㅃㅉㄸㄲㅆㅒㅖ";

    /** Each entry is the combined jamo followed by its two parts. */
    private static final String[] CLUSTERS = {
            "ㄳㄱㅅ", "ㄵㄴㅈ", "ㄶㄴㅎ", "ㄺㄹㄱ", "ㄻㄹㅁ", "ㄼㄹㅂ",
            "ㄽㄹㅅ", "ㄾㄹㅌ", "ㄿㄹㅍ", "ㅀㄹㅎ", "ㅄㅂㅅ"
    };
    private static final String[] COMPOUND_VOWELS = {
            "ㅘㅗㅏ", "ㅙㅗㅐ", "ㅚㅗㅣ", "ㅝㅜㅓ", "ㅞㅜㅔ", "ㅟㅜㅣ", "ㅢㅡㅣ"
    };

    /**
     * The jamo on a 2-set key: 'r' is ㄱ, 'R' ㄲ; capitals without a shifted jamo give the plain
     * one ('K' is ㅏ). Any other character is returned unchanged.
     */
    static char keyToJamoChar(char key) {
        int i = SHIFT_KEYS.indexOf(key);
        if (i >= 0) return SHIFT_JAMO.charAt(i);
        i = KEYS.indexOf(Character.toLowerCase(key));
        return (i >= 0 && key < 128) ? KEY_JAMO.charAt(i) : key;
    }

    /**
     * The jamo for a 2-set key letter, or null for anything else.
     */
    public static Jamo codeToJamo(char key) {
        char jamo = keyToJamoChar(key);
        return jamo != key ? toJamo(jamo) : null;
    }

    public static boolean isJamo(char ch) {
        return 0x3131 <= ch && ch <= 0x3163;
    }

    /**
     * Null for 0 and for anything that is no jamo.
     */
    public static Jamo toJamo(char ch) {
        return isJamo(ch) ? JamoChar.toJamo(ch) : null;
    }

    /**
     * The cluster two consonants form (ㄱ+ㅅ gives ㄳ), or 0. asInitial says the first one stands
     * alone rather than as a final; both places take the same eleven clusters, and a doubled
     * consonant (ㄱ+ㄱ) never combines: ㄲ and the like come from their own keys.
     */
    public static char makeDoubleJaeum(char first, char second, boolean asInitial) {
        return combine(CLUSTERS, first, second);
    }

    /**
     * The compound vowel two vowels form (ㅗ+ㅏ gives ㅘ), or 0.
     */
    public static char makeDoubleMoeum(char first, char second) {
        return combine(COMPOUND_VOWELS, first, second);
    }

    /**
     * For a consonant cluster, writes its two parts to parts[0] and parts[1] and returns true.
     */
    public static boolean isDoubleJaeum(char ch, char[] parts) {
        return split(CLUSTERS, ch, parts);
    }

    /**
     * For a compound vowel, writes its two parts to parts[0] and parts[1] and returns true.
     */
    public static boolean isDoubleMoeum(char ch, char[] parts) {
        return split(COMPOUND_VOWELS, ch, parts);
    }

    private static char combine(String[] table, char first, char second) {
        for (String entry : table) {
            if (entry.charAt(1) == first && entry.charAt(2) == second) return entry.charAt(0);
        }
        return 0;
    }

    private static boolean split(String[] table, char ch, char[] parts) {
        for (String entry : table) {
            if (entry.charAt(0) == ch) {
                parts[0] = entry.charAt(1);
                parts[1] = entry.charAt(2);
                return true;
            }
        }
        return false;
    }
}
