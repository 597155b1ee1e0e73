package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Emoji search words (emoji_db_search_table.json): each word maps to the emoji it finds.
 */
public class EmojiSearchSet extends AdItem {

    public interface OnEmojiSearchListener {
        void onEmojiSearchDone(String key, List<List<String>> dataSet);
    }

    public static EmojiSearchSet singletone = null;

    public Map<String, List<String>> table;

    public static EmojiSearchSet loadData(byte[] data, Context context) throws Exception {
        singletone = new Gson().fromJson(new String(data, "UTF-8"), EmojiSearchSet.class);
        return singletone;
    }

    /**
     * Keeps only emoji that the loaded emoji pages hold, so no result shows a missing glyph.
     */
    public void removeNotSupportedEmoji(EmojiDataSet emojiDataSet) {
        if (table == null || emojiDataSet == null) return;
        Iterator<Map.Entry<String, List<String>>> entries = table.entrySet().iterator();
        while (entries.hasNext()) {
            List<String> emojis = entries.next().getValue();
            Iterator<String> it = emojis.iterator();
            while (it.hasNext()) {
                if (emojiDataSet.getEmojiSetByEmoji(it.next()) == null) it.remove();
            }
            if (emojis.isEmpty()) entries.remove();
        }
    }

    /**
     * Every emoji of the words that contain keyword (case ignored), once each, as the variants
     * lists of the emoji pages. The listener is called before this returns.
     */
    public static void search(String keyword, OnEmojiSearchListener listener) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        String needle = keyword.trim().toLowerCase();
        if (singletone != null && singletone.table != null && !needle.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : singletone.table.entrySet()) {
                if (entry.getKey().toLowerCase().contains(needle)) found.addAll(entry.getValue());
            }
        }
        LinkedHashSet<List<String>> sets = new LinkedHashSet<>();
        EmojiDataSet emojiDataSet = EmojiDataSet.singletone;
        for (String emoji : found) {
            List<String> set = emojiDataSet == null ? null : emojiDataSet.getEmojiSetByEmoji(emoji);
            sets.add(set != null ? set : Collections.singletonList(emoji));
        }
        if (listener != null) listener.onEmojiSearchDone(keyword, new ArrayList<>(sets));
    }
}
