package com.obdevan.keyboard.keyboard.sentence.net;

import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;

import java.util.ArrayList;

/**
 * The sentences this user marked good.
 */
public class Res1012 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public ArrayList<Category> categories;
        public ArrayList<Sentence> sentences;
    }
}
