/*
 * Callbacks through which a language row reports toggles and taps, and fetches its type label.
 */
package com.obdevan.keyboard.activity.view;

import com.obdevan.keyboard.keyboard.data.Language;

public interface LanguageListener {
    void onLanguageEnabledChanged(Language languageInfo);
    String getKeyboardTypeString(Language language);
    void onLanguageKeyboardNameClicked(Language languageInfo);
}
