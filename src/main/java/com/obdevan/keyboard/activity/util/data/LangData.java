package com.obdevan.keyboard.activity.util.data;

/**
 * A language offered for translation and dictionary lookups. langCode is the stored code
 * ("en", "zh_TW"), name its display name in the device language.
 */
public class LangData {
    public final String langCode;
    public final String name;

    public LangData(String langCode, String name) {
        this.langCode = langCode;
        this.name = name;
    }
}
