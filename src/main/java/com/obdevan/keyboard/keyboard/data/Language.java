/*
 * Describes one input language by a code and two display names, with an enabled flag that the
 * English default cannot turn off.
 */
package com.obdevan.keyboard.keyboard.data;

public class Language {
    public static final Language ENGLISH_DEF =
            new Language("en_us", "English", "English", true);

    public final String code;
    public final String nameLocale;
    public final String nameEnglish;
    public final boolean isAlwaysEnabled;
    public boolean mEnabled;

    public static final String KOREAN_CODE = "ko";

    /**
     * Chains to the three-argument constructor, which sets mEnabled to false, and then overrides
     * that value.
     */
    public Language(String code_, String nameLocale_, String nameEnglish_, boolean enabled) {
        this(code_, nameLocale_, nameEnglish_);
        mEnabled = enabled;
    }


    /**
     * Also resets the public field to true if something wrote false to it directly on an
     * always-enabled language.
     */
    public boolean isEnabled() {
        if (isAlwaysEnabled) mEnabled = true;
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (isAlwaysEnabled) {
            mEnabled = true;
        }
        else {
            mEnabled = enabled;
        }
    }

    public Language(String code_, String nameLocale_, String nameEnglish_) {
        code = code_;
        nameLocale = nameLocale_;
        nameEnglish = nameEnglish_;
        mEnabled = false;
        // True for the code "en_us", so ENGLISH_DEF can never be disabled. The Korean code "ko"
        // gives false.
        isAlwaysEnabled = "en_us".endsWith(code);
    }
    public static final int KOREAN = 0;
    public static final int ENGLISH_US = 1;
}
