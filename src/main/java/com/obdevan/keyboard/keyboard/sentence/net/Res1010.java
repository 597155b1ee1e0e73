package com.obdevan.keyboard.keyboard.sentence.net;

/**
 * Answer to a good/bad vote: the sentence's counts after the vote.
 */
public class Res1010 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public int good;
        public int bad;
    }
}
