/*
 * Decodes UTF-8 JSON bytes with Gson into emoji categories, each holding entries of an emoticon
 * and an optional language, and filters a category's entries for one locale.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.obdevan.keyboard.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 이모지 최신 포맷에 대한 오브젝트 입니다.
 * */
public class MultiEmojiV2 extends AdItem {

    public static class EmojiCategory{
        public String category;
        public List<EmojiEntry> data;
    }

    public static class EmojiEntry{
        public String emoticon;
        public String language;
    }

    public List<EmojiCategory> dataset;

    public static MultiEmojiV2 loadFromStream(byte[] stream, Context context) throws Exception {
        String json = new String(stream, "UTF-8");
        Gson gson = new Gson();
        MultiEmojiV2 db = gson.fromJson(json, MultiEmojiV2.class);
        return db;
    }

    public static ArrayList<String> filterEmoji(List<EmojiEntry> list, String locale){
        ArrayList<String> result = new ArrayList<String>();
        for (EmojiEntry item: list){
            // Entries with no language match every locale. For locale "ko", entries tagged null or
            // "ko" are kept in list order and "en" ones are dropped. locale must be non-null.
            if(StringUtil.isNull(item.language) || locale.equals(item.language)){
                result.add(item.emoticon);
            }
        }
        return result;
    }
}
