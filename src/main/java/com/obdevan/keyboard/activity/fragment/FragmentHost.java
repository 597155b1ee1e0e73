package com.obdevan.keyboard.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

/**
 * The screen that hosts SettingFragment pages: it switches pages and owns the test keyboard.
 */
public interface FragmentHost {
    Activity getActivity();

    Context getThemedContext();

    boolean isKeyboardShown();

    void showKeyboard();

    void showKeyboard(EditText editText);

    void hideKeyboard();

    void onSettingChanged();

    void postDelayed(Runnable r, long delayMills);

    void replaceFragment(int settingId);

    void replaceFragment(int settingId, int mainId);
}
