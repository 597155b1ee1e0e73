package com.obdevan.keyboard.translate.data;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One translation request and its result: the word and its language, the target language, the
 * translated text (with transliterations), dictionary entries and example sentences.
 */
public class TransData {
    public int m_type;
    public String word;
    public String word_langcode;
    public String trans_langcode;
    public String trans;
    public String translit;
    public String src_translit;
    public String dic_html;
    public ArrayList<TransDic> mDic;
    public String[] exampleData;

    /**
     * UTF-8 URL encoding of word, for the query string; the word itself when it can't be encoded.
     */
    public String getUrlencodedWord(String word) {
        try {
            return URLEncoder.encode(word, "UTF-8");
        } catch (Exception e) {
            return word;
        }
    }
}
