/*
 * An AppCompatEditText that can drop its focus when the back key arrives before the input method
 * sees it. setIsClearFocus turns this on, and it is off by default.
 */
package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private boolean clearFocusOnBack = false;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
            // Returning false leaves the back event unconsumed, so the input method and other
            // handlers still receive it after focus is cleared.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setIsClearFocus(boolean clearFocus) {
        clearFocusOnBack = clearFocus;
    }
}
