package com.obdevan.keyboard.keyboard.sentence.net;

import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;

import java.util.ArrayList;

/**
 * The sentences this user wrote.
 */
public class Res1011 extends DKeyboardRes {
    public Data data;

    public static class Data {
        public ArrayList<Category> categories;
        public ArrayList<Sentence> sentences;
    }
}
