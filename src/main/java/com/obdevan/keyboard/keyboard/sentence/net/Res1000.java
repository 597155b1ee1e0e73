package com.obdevan.keyboard.keyboard.sentence.net;

import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;

import java.util.ArrayList;

/**
 * Sentences of one category. req echoes the category and sort type the server answered for.
 */
public class Res1000 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public Req req;
        public ArrayList<Category> categories;
        public ArrayList<Sentence> sentences;
    }

    public static class Req {
        public long category;
        public String type;
    }
}
