/*
 * Draws symbol layouts and can place them inside part of a larger view. With symbol version 2 or
 * later it sizes the default, number, long-press and emoji fonts from the key cell on the first
 * draw. setViewBounds lays keys out for a sub-rectangle and shifts every row and key by its
 * origin, so drawing and hit tests use the parent's coordinates. resetSize clears the remembered
 * bounds so the next setViewBounds lays out again.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ViewUtils;

public class SymbolKeyboard extends KeyDrawer {
    public SymbolKeyboard(Context context,Keyboard keyboard, int kbdId) {
        super(context, keyboard, kbdId);
    }

    @Override
    protected boolean isFuncKey(Key key) {
        return false;
    }

    @Override
    protected boolean isNotCenterAligned() {
        return false;
    }
    // 오프셋 붙이기 위해 사용.
    private Rect viewBounds = null;

    @Override
    public void drawAll(Canvas canvas, Paint paint, Theme theme, int state, PointerKeyTracker pkt) {
        final boolean symbolV2Enabled = KeyboardPackage.getInstance(appContext).SYMBOL_VER>=2;
        if ( symbolV2Enabled ) {
            // In version 2 mode a null theme skips drawing entirely; older versions pass it on to
            // the superclass.
            if (theme == null) return;

            if ( defaultFontSize == 0 )
            {
                PointF keyCellSize = getKeyCellSize();
                {
                    // All sizes come from one cell: the default size fits the font's sample string
                    // and is scaled by 1.5, the number size fits "123" in 1.3 cell widths, and the
                    // long-press size fits the sample in a box such as 60 by 40 for a 100 by 80
                    // cell.
                    defaultFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, keyCellSize.x , keyCellSize.y ) * 1.5f ;
                    numberFontSize = ViewUtils.calcFitFontSizeForRect(paint, "123", keyCellSize.x * 1.3f, keyCellSize.y );

                    longPressFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, keyCellSize.x * 0.6f, keyCellSize.y * 0.5f );

                    emojiFontSize = getFitFontSize(paint);

               }
            }

            super.drawAll(canvas, paint, theme, state, pkt);
        }
        else {
            super.drawAll(canvas, paint, theme, state, pkt);
        }
    }



    @Override
    public void resetSize() {
        super.resetSize();;
        if ( viewBounds != null ) {
            viewBounds.set(0,0,0,0);
        }
    }
    public void setViewBounds(Rect r){
        // An identical rect returns at once, with no new layout or offsets.
        if ( viewBounds != null
                && viewBounds.left == r.left && viewBounds.right == r.right && viewBounds.top == r.top && viewBounds.bottom == r.bottom)
            return;

        // Lays keys out at the rect's width and height, reusing the current size and padding
        // settings, before the offsets are added.
        super.setViewSize(r.width(), r.height(), false, this.sizeConfig, this.paddingMode);
        int rc = mKeyboard.rows.size();
        // 각 줄과 키의 좌표에 뷰 위치 오프셋을 더한다.
        for(int i =0; i < rc ; i++ ) {
            KeyRow keyRow = mKeyboard.rows.get(i);
            // For a rect with left 10 and top 50, a key rect at 0,0 moves to 10,50; rows only
            // store top and bottom, so they shift vertically only.
            keyRow.touchTop+= r.top;
            keyRow.touchBottom += r.top;
            int keysCount = keyRow.keys.size();
            for(int j = 0; j < keysCount ; j++) {
                Key key = keyRow.keys.get(j);
                key.touchRect.top += r.top;
                key.touchRect.bottom += r.top;

                key.touchRect.left += r.left;
                key.touchRect.right += r.left;

                key.imageRect.top += r.top;
                key.imageRect.bottom += r.top;

                key.imageRect.left += r.left;
                key.imageRect.right += r.left;
            }
        }
        if ( viewBounds == null ) {
            viewBounds = new Rect(r);
        }
        else {
            viewBounds.set(r);
        }
    }



}
