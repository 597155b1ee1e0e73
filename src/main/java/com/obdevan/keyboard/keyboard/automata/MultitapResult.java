package com.obdevan.keyboard.keyboard.automata;

/**
 * One multitap press: the character to show, and whether it replaces the one shown before.
 */
public class MultitapResult {
    public String mString;
    public boolean mbReplace;
}
