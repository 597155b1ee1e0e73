package com.obdevan.keyboard.activity.util;

import android.content.Context;

import com.obdevan.keyboard.activity.util.data.LangData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages the translator offers. Codes are language codes, with the country appended after
 * '_' only for the two Chinese scripts.
 */
public class LangDataManager {
    private static final String[] LANG_CODES = {
            "ko", "en", "ja", "zh_CN", "zh_TW", "es", "fr", "de", "ru", "pt", "it", "vi", "th", "id", "ar", "hi", "tr"
    };
    private static LangDataManager instance;
    private final ArrayList<LangData> langs = new ArrayList<>();

    private LangDataManager() {
        for (String code : LANG_CODES) {
            String[] parts = code.split("_");
            Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            langs.add(new LangData(code, locale.getDisplayName(Locale.getDefault())));
        }
    }

    public static synchronized LangDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LangDataManager();
        }
        return instance;
    }

    /**
     * Case-insensitive match. A bare "zh" means simplified Chinese; an unknown code gives English.
     */
    public LangData getByLangCode(String langCode) {
        if ("zh".equalsIgnoreCase(langCode)) {
            langCode = "zh_CN";
        }
        LangData english = null;
        for (LangData lang : langs) {
            if (lang.langCode.equalsIgnoreCase(langCode)) {
                return lang;
            }
            if ("en".equals(lang.langCode)) {
                english = lang;
            }
        }
        return english;
    }
}
