package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of text emoticons, one per category of libkbd_emotext.json, filtered by the language.
 * The first category is the recent page: it shows the recent emoticons and seeds them with its
 * own entries. A category name is a string resource name, shown translated where one exists.
 */
public class EmoTextDataSet {
    public static MultiEmojiV2 textEmoji = null;
    public static EmoTextDataSet singletone = null;

    private final List<String> categories = new ArrayList<>();
    private final List<String> pageNames = new ArrayList<>();
    private final List<List<String>> pages = new ArrayList<>();
    private List<String> recentSeed = new ArrayList<>();

    /**
     * Builds the pages on the first call, and again when reload is set. The lists are refilled in
     * place, so the pages already shown keep up.
     */
    public static synchronized EmoTextDataSet loadData(Context context, boolean reload) {
        if (singletone == null) {
            singletone = new EmoTextDataSet();
            reload = true;
        }
        if (reload) singletone.fill();
        return singletone;
    }

    private void fill() {
        List<MultiEmojiV2.EmojiCategory> data = textEmoji == null ? null : textEmoji.dataset;
        int count = data == null ? 0 : data.size();
        String lang = LocaleUtil.getLanguageCode().toLowerCase();
        categories.clear();
        for (int i = 0; i < count; i++) {
            categories.add(data.get(i).category);
            List<String> list = MultiEmojiV2.filterEmoji(data.get(i).data, lang);
            if (i == 0) recentSeed = list;
            if (i < pages.size()) {
                pages.get(i).clear();
                pages.get(i).addAll(list);
            } else {
                pages.add(new ArrayList<>(list));
            }
        }
        while (pages.size() > count) pages.remove(pages.size() - 1);
        pageNames.clear();
        pageNames.addAll(categories);
    }

    /**
     * Pages of multi-line (drawn) emoticons are laid out two to a row.
     */
    public static boolean isMultilinePage(int position) {
        EmoTextDataSet set = singletone;
        if (set == null || position < 0 || position >= set.pages.size()) return false;
        for (String text : set.pages.get(position)) {
            if (text.contains("\n")) return true;
        }
        return false;
    }

    public void prepareTitles(Context context) {
        ResourceLoader res = ResourceLoader.createInstance(context);
        pageNames.clear();
        for (String category : categories) {
            String title = category;
            try {
                title = res.getString(category);
            } catch (Exception e) {
                // no string of that name: the name itself is shown
            }
            pageNames.add(title);
        }
    }

    /**
     * Brings the recent page up to date, in place: the page's adapter keeps its list.
     */
    public void onPageChanged(Context context) {
        if (pages.isEmpty()) return;
        List<String> recent = KeyboardStateManager.createInstance(context).getRecentEmoText(recentSeed);
        List<String> page = pages.get(0);
        page.clear();
        page.addAll(recent);
    }

    public List<String> getPageNames() {
        return pageNames;
    }

    public List<String> getListAt(int index) {
        return pages.get(index);
    }

    public void addRecent(Context context, String text) {
        KeyboardStateManager.createInstance(context).addRecentEmoText(text);
    }
}
