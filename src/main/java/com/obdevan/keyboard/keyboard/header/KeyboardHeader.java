package com.obdevan.keyboard.keyboard.header;

import android.content.Context;
import android.view.View;

import com.obdevan.keyboard.keyboard.config.theme.Theme;

/**
 * Supplies the view shown in the keyboard's top bar and follows the keyboard's events.
 */
public interface KeyboardHeader {
    View createHeaderView(Context context);

    void onFontSizeChanged();

    void onKeyboardShown(KeyboardHost host);

    void onThemeChanged(Theme theme);
}
