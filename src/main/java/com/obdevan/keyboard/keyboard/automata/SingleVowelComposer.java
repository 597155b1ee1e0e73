package com.obdevan.keyboard.keyboard.automata;

/**
 * The single-vowel (danmoeum) layout: it has no keys for ㅑ ㅕ ㅛ ㅠ ㅒ ㅖ or the tense
 * consonants, so a second press within the multitap delay gives them (ㅏ ㅏ is ㅑ, ㄱ ㄱ is ㄲ).
 * Doubled consonants always go through the consonant conflict resolver, which the IME hands out
 * only while that option is on.
 */
public class SingleVowelComposer extends DoubleTouchAutomata {
    private static final String VOWEL_KEYS = "kjhn";
    private static final String DOUBLED_VOWEL_KEYS = "iuyb";

    public SingleVowelComposer() {
        setEnableCheckJaeumCrash(true);
    }

    @Override
    protected char getDoubledKey(char key) {
        int i = VOWEL_KEYS.indexOf(key);
        return i >= 0 ? DOUBLED_VOWEL_KEYS.charAt(i) : super.getDoubledKey(key);
    }
}
