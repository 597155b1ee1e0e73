/*
 * Draws a keypad whose long-press label uses the italic style only for keys whose single
 * long-press entry is a digit from 0 to 9. The incoming italicMode argument is ignored and
 * replaced by that test.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obdevan.keyboard.keyboard.config.theme.Theme;

public class DigitLongPressKeyboard extends KeyDrawer {
    public DigitLongPressKeyboard(Context context, Keyboard keyboard, int kbdId) {
        super(context, keyboard, kbdId);
    }
    @Override
    protected boolean isNotCenterAligned() {
        return false;
    }
    private boolean isSingleDigitLongPress(Key key) {
        // "7" gives true; "12" or a two-entry list gives false; a non-numeric entry or a null list
        // throws and is caught as false.
        try {
            return key.longpress.size() == 1 && Integer.parseInt(key.longpress.get(0)) >= 0 && Integer.parseInt(key.longpress.get(0)) <= 9;
        } catch(Exception e) {
            return false;
        }
    }

    @Override
    protected void drawLongPressLabel(Canvas canvas, Paint paint, Theme theme, int state, float scale, Key key, boolean flag, boolean italicMode, boolean shouldShowAlternativeKeys) throws Exception {
        super.drawLongPressLabel(canvas, paint, theme, state, scale, key, flag, isSingleDigitLongPress(key), shouldShowAlternativeKeys);
    }
}
