package com.obdevan.keyboard.translate.data;

import java.util.ArrayList;

/**
 * Dictionary entry of one part of speech (w_class) with its translated words.
 */
public class TransDic {
    public String w_class;
    public ArrayList<String> mWords;
}
