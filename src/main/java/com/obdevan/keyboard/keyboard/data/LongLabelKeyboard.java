/*
 * Draws keyboards whose keys may carry labels of four or more characters. Those labels get one
 * smaller font size, fitted once to a share of the view. Long press is turned off.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ViewUtils;

//
// 롱 라벨 키보드
//
public class LongLabelKeyboard extends KeyDrawer
{
    /**
     * Zero means not yet measured. drawAll fills it on the first draw and never resets it.
     */
    private float fitFontSize = 0.0f;

    public LongLabelKeyboard(Context context, Keyboard kbd, int layout)
    {
        super(context, kbd, layout);
        longPressDisabled = true;
    }

    @Override
    protected boolean isNotCenterAligned() { return false;}

    @Override
    public void drawAll(Canvas canvas, Paint p, Theme theme, int brightness, PointerKeyTracker pointers)
    {
        if(fitFontSize == 0.0f) {
            // 4 이상의 글자 키에 대한 폰트 사이즈
            Font font = mKeyboard.font;
            fitFontSize = ViewUtils.calcFitFontSizeForRect(p,
                        "W", viewWidth * font.bounds.get(0), viewHeight * font.bounds.get(1));
        }
        super.drawAll(canvas, p, theme, brightness, pointers);
    }

    @Override
    public float getFontSizeForKey(Key key) {

        // Only labels longer than three characters use the fitted size, e.g. "Shift" does, while
        // "abc" keeps the base size.
        if (key != null && key.label != null && key.label.length() > 3) {
            return fitFontSize;
        }
        return super.getFontSizeForKey(key);
    }


}
