package com.obdevan.keyboard.keyboard.sentence.net;

/**
 * Answer to a nickname change. data.toastMsg is the server's own message for a refusal.
 */
public class Res2000 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public String toastMsg;
    }
}
