package com.zaldenia.playads.persist;

/** The app's id and secret given to init, for the clients made afterwards. */
public class InMem {
    public static int appId;
    public static String appSecret;
}
