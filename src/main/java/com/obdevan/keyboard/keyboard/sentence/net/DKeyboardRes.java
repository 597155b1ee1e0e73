package com.obdevan.keyboard.keyboard.sentence.net;

/**
 * Common part of every sentence server response. result 1 is success, negative values are errors
 * described by desc. myInfo, when present, is the server's view of this user.
 */
public class DKeyboardRes {
    public int result;
    public String desc;
    public MyInfo myInfo;

    /**
     * The user as the sentence server knows him. state 9 means the user may not write.
     */
    public static class MyInfo {
        public String uid;
        public String nickname;
        public int state;
    }
}
