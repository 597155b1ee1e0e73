package com.obdevan.keyboard.keyboard.automata;

/**
 * A jamo made from an engine's input: a 2-set (Dubeolsik) key letter is read as the jamo on that
 * key, any other character is taken as it is.
 */
public class JamoChar extends Jamo {

    /**
     * replace marks input that takes the place of the candidate shown before; the engines remove
     * that candidate themselves, so the jamo is the same either way.
     */
    public JamoChar(char ch, boolean replace) {
        super(HangulJamo.keyToJamoChar(ch));
    }

    /**
     * 0 (no jamo) gives null.
     */
    public static JamoChar toJamo(char ch) {
        return ch == 0 ? null : new JamoChar(ch, false);
    }
}
