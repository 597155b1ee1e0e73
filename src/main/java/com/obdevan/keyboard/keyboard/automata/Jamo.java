package com.obdevan.keyboard.keyboard.automata;

/**
 * One Hangul compatibility jamo (U+3131..U+3163) and the syllable positions it can take.
 */
public class Jamo {
    static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    static final String JONG = "\0ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";

    public final char ch;
    public final boolean IS_MOEUM;
    public final boolean CAN_BE_CHO;
    public final boolean CAN_BE_JUNG;
    public final boolean CAN_BE_JONG;

    public Jamo(char ch) {
        this.ch = ch;
        IS_MOEUM = 'ㅏ' <= ch && ch <= 'ㅣ';
        CAN_BE_JUNG = IS_MOEUM;
        CAN_BE_CHO = ch != 0 && CHO.indexOf(ch) >= 0;
        CAN_BE_JONG = ch != 0 && JONG.indexOf(ch) > 0;
    }

    /**
     * True for a precomposed syllable, 가 (U+AC00) through 힣 (U+D7A3).
     */
    public static boolean isCompletedKoreanChar(char c) {
        return 0xAC00 <= c && c <= 0xD7A3;
    }

    /**
     * Writes one block (initial, vowel, optional final) as a syllable; a block that is no syllable
     * is written jamo by jamo.
     */
    static void compose(java.util.List<Jamo> block, StringBuilder sb) {
        int size = block.size();
        if (size >= 2 && size <= 3) {
            int cho = CHO.indexOf(block.get(0).ch);
            int jung = block.get(1).IS_MOEUM ? block.get(1).ch - 'ㅏ' : -1;
            int jong = size == 3 ? JONG.indexOf(block.get(2).ch) : 0;
            if (cho >= 0 && jung >= 0 && jong >= 0 && block.get(0).CAN_BE_CHO) {
                sb.append((char) (0xAC00 + (cho * 21 + jung) * 28 + jong));
                return;
            }
        }
        for (Jamo j : block) sb.append(j.ch);
    }
}
