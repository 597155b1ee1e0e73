package com.obdevan.keyboard.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.obdevan.keyboard.activity.BaseCompatActivity;
import com.obdevan.keyboard.activity.view.CustomEditText;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;

/**
 * The "try the keyboard" field of the settings screens: the text field "et_edit" inside the area
 * "ll_test_keyboard" (and "rl_test_keyboard_hide", a tap on which closes it).
 */
public class TestKeyboardHelper {

    /**
     * Finds the test field; Back inside it only drops the focus.
     */
    public static CustomEditText doSetTestKeyboard(BaseCompatActivity activity) {
        CustomEditText editText = ResourceLoader.createInstance(activity).findViewById(activity, "et_edit");
        if (editText != null) {
            editText.setIsClearFocus(true);
        }
        return editText;
    }

    /**
     * Shows the test area with the keyboard up (in keyboard test mode, with the ad hidden), or
     * hides it again. text, when given, is put in the field first.
     */
    public static void showKeyboardTest(final boolean show, final BaseCompatActivity activity, CharSequence text,
                                        final FrameLayout adContainer) {
        if (activity.ll_test_keyboard != null) {
            activity.ll_test_keyboard.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (adContainer != null) {
            adContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (activity.rl_test_keyboard_hide != null) {
            activity.rl_test_keyboard_hide.setOnClickListener(show ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboardTest(false, activity, null, adContainer);
                }
            } : null);
        }
        KeyboardEnvironment.KEYBOARD_TEST_MODE = show;
        CustomEditText editText = activity.et_edit;
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            if (text != null) {
                editText.setText(text);
            }
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
