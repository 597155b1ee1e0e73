/*
 * Callbacks a language list row uses to report taps and to fetch the text for its keyboard type
 * label.
 */
package com.obdevan.keyboard.activity;

import com.obdevan.keyboard.keyboard.data.Language;

interface LanguageListener{
    void onLanguageKeyboardNameClicked(Language language);
    void onLanguageEnabledChanged(Language language);
    String getKeyboardTypeString(Language language);
}
