package com.obdevan.keyboard.keyboard.sentence.net;

/**
 * Answer to writing, editing or deleting a sentence. data.id is the sentence's id.
 */
public class Res1020 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public long id;
    }
}
