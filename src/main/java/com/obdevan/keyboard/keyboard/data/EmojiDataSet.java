package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.google.gson.Gson;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

import java.util.HashMap;
import java.util.List;

/**
 * The emoji pages (emoji_db_&lt;sdk&gt;.json). Each page has its tab glyph (keyChar, one entry per
 * skin tone or a single one) and its emoji (keySet); an emoji is the list of its skin-tone
 * variants, the plain one first. The page at recentPageIndex shows the recent emoji instead and
 * seeds them with its own set.
 */
public class EmojiDataSet extends AdItem {

    public static class EmojiData {
        public List<String> keyChar;
        public List<List<String>> keySet;
    }

    public static EmojiDataSet singletone = null;
    /** The multi-emoji (emoticon) categories, libkbd_emomulti.json. */
    public static MultiEmojiV2 multiEmoji = null;

    public List<EmojiData> dataSet;
    public int recentPageIndex;

    private transient int currentSkinTone;
    private transient HashMap<String, List<String>> setsByEmoji;

    public static EmojiDataSet loadData(byte[] data, Context context) throws Exception {
        EmojiDataSet set = new Gson().fromJson(new String(data, "UTF-8"), EmojiDataSet.class);
        set.currentSkinTone = KeyboardConfig.getInstance(context).getInt(KeyboardConfig.KEY_EMOJI_SKINTONE, 0);
        singletone = set;
        return set;
    }

    /**
     * The variant for the skin tone (0 plain, 1..5), or the plain emoji when it has no variants.
     */
    public static String getEmojiStringWithSkintone(List<String> emojiSet, int skinTone) {
        if (emojiSet == null || emojiSet.isEmpty()) return "";
        return emojiSet.get(skinTone > 0 && skinTone < emojiSet.size() ? skinTone : 0);
    }

    /**
     * The tab glyph of a page in the current skin tone; no context is needed.
     */
    public String getKeyCharOfPage(Context context, int page) {
        return getEmojiStringWithSkintone(dataSet.get(page).keyChar, currentSkinTone);
    }

    /**
     * The variants list holding this emoji (plain or toned), or null.
     */
    public synchronized List<String> getEmojiSetByEmoji(String emoji) {
        if (setsByEmoji == null) {
            setsByEmoji = new HashMap<>();
            for (EmojiData page : dataSet) {
                if (page.keySet == null) continue;
                for (List<String> set : page.keySet) {
                    for (String variant : set) {
                        if (!setsByEmoji.containsKey(variant)) setsByEmoji.put(variant, set);
                    }
                }
            }
        }
        return setsByEmoji.get(emoji);
    }

    public int getCurrentSkinTone() {
        return currentSkinTone;
    }

    public void setCurrentSkinTone(Context context, int tone) {
        currentSkinTone = tone;
        KeyboardConfig.getInstance(context).setInt(KeyboardConfig.KEY_EMOJI_SKINTONE, tone);
    }
}
