/*
 * Computes the star and pound font size once, on the first draw, and returns it from
 * getFontSizeForKey; every other key keeps the base size.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ViewUtils;

/**
 * KEYCODE_STAR and KEYCODE_POUND use a font sized to fit "쌍자음" in the font's bounds share of
 * the view.
 */
public class DoubleConsonantKeyboard extends KeyDrawer {
    /**
     * Zero marks the size as not computed, so star and pound get 0 before the first drawAll, and a
     * fit result of 0 makes the next draw compute it again.
     */
    private float doubleConsonantFontSize = 0;

    public DoubleConsonantKeyboard(Context context, Keyboard keyboard, int kbdId) {
        super(context, keyboard, kbdId);
    }

    @Override
    protected boolean isNotCenterAligned() {
        return false;
    }

    @Override
    public void drawAll(Canvas canvas, Paint paint, Theme theme, int state, PointerKeyTracker pkt) {
        if (doubleConsonantFontSize == 0) {
            Font font = mKeyboard.font;
            // The box is the font's bounds fractions applied to the view; for example, 0.2 and 0.3
            // of a 1000 by 600 view give 200 by 180.
            doubleConsonantFontSize = ViewUtils.calcFitFontSizeForRect(paint, "쌍자음", viewWidth * font.bounds.get(0), viewHeight * font.bounds.get(1));
        }

        super.drawAll(canvas, paint, theme, state, pkt);
    }

    @Override
    public float getFontSizeForKey( Key key ){
        if (key.codeInt == KeyEvent.KEYCODE_STAR || key.codeInt == KeyEvent.KEYCODE_POUND) {
            return doubleConsonantFontSize;
        }

        return super.getFontSizeForKey(key);
    }
}
