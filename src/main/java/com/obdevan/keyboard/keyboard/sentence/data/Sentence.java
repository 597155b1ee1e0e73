package com.obdevan.keyboard.keyboard.sentence.data;

import com.google.gson.Gson;

/**
 * One sentence: a clipboard or frequent-sentence row of SentenceDB (id, content, modifyDate) or an
 * entry of the sentence server (all fields). uid is the writer's user id.
 */
public class Sentence {
    public long id;
    public long category;
    public String content;
    public String nickname;
    public String uid;
    public int good;
    public int bad;
    public long modifyDate;

    /**
     * JSON, so that FreqEditActivity can pass a sentence as a string extra and read it back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
