package com.obdevan.keyboard.activity.fragment;

import android.app.Activity;

import com.obdevan.keyboard.keyboard.config.theme.Theme;

import java.io.File;

/** The screen that hosts a theme list fragment. */
public interface ThemeSelectionListener {
    Activity getActivity();

    /** The theme was applied; force redraws the preview even when it looks unchanged. */
    void onSelectedThemeChanged(Theme theme, boolean force);

    void onSearchKeyChanged(String queryString);

    void onSearchDone();

    void showKeyboardPreview(boolean show);

    boolean isKeyboardPreviewShown();

    void showKeyboardTest(boolean show);

    void hideKeyboard();

    void showProgress(boolean show);

    void postDelayed(Runnable r, long delayMills);

    /** Writes a picture of the keyboard preview to dstFile; returns it, or null. */
    File createThumbFromPreview(File dstFile);
}
