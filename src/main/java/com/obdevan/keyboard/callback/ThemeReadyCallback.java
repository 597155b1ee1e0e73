/*
 * Single-method callback that receives a Theme through onThemeReady.
 */
package com.obdevan.keyboard.callback;

import com.obdevan.keyboard.keyboard.config.theme.Theme;

public interface ThemeReadyCallback {
    void onThemeReady(Theme theme);
}
