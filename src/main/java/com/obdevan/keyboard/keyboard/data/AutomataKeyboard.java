/*
 * Draws automata-driven layouts with two changes from KeyDrawer. Key code 206 gets its own font
 * size, fitted to "123" on the first draw. While the attached automata is a MultitapComposer,
 * capital-state labels for some keys show the composer's pending character. setAutomata must run
 * before labels can reflect the composer, and getFontSizeForKey returns 0 for code 206 until
 * drawAll has run once.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.MultitapComposer;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ViewUtils;

public class AutomataKeyboard extends KeyDrawer {
    private MultitapComposer multitapComposer;

    public AutomataKeyboard(Context context, Keyboard keyboard, int kbdId) {
        super(context, keyboard, kbdId);
    }

    /**
     * Zero means not yet computed; drawAll fills it once and getFontSizeForKey reads it for key
     * code 206.
     */
    private float numberFontSize2;

    @Override
    protected boolean isEdgeAdjusted() {
        return false;
    }

    @Override
    protected boolean isNotCenterAligned() {
        return false;
    }

    @Override
    public void drawAll(Canvas canvas, Paint paint, Theme theme, int keyState, PointerKeyTracker pointerKeyTracker) {
        if (numberFontSize2 == 0) {
            // 숫자폰트 설정.
            Font font = mKeyboard.font;
            // The fit box is 60% of the font's width share of the view; with viewWidth 1000 and
            // bounds[0] 0.1 the text must fit in 60 px.
            numberFontSize2 = ViewUtils.calcFitFontSizeForRect(paint, "123", (viewWidth * font.bounds.get(0)) * 0.6f, viewHeight * font.bounds.get(1));
        }
        super.drawAll(canvas, paint, theme, keyState, pointerKeyTracker);
    }

    @Override
    public float getFontSizeForKey(Key key) {
        if (key.codeInt == 206) {
            return numberFontSize2;
        } else {
            return super.getFontSizeForKey(key);
        }
    }

    @Override
    public String getKeyLabel(Key key, boolean isCapital) {
        if (isCapital && multitapComposer != null) {
            // multitap 키 라벨 처리....
            int codeInt = key.codeInt;
            if (codeInt >= 216 && codeInt <= 225 ) {
                // Codes 216 to 225 pass the range test and this test drops 217 to 219, leaving 216
                // and 220 through 225.
                if ( codeInt < 217 || 219 < codeInt ) {
                    boolean isCapitalOriginal = false;
                    // The isCapital argument only gates this branch; the automata key itself is
                    // built from the state manager's capital flag.
                    KeyboardStateManager ksm = KeyboardStateManager.createInstance(appContext);
                    isCapitalOriginal = ksm.isCapital();
                    char code = key.toAutomataKey(isCapitalOriginal);
                    char c = multitapComposer.getCharForKey(key.codeInt, code);
                    if (c != '\0') {
                        return String.valueOf(c);
                    }
                }
            }
            return super.getKeyLabel(key, isCapital);
        } else {
            return super.getKeyLabel(key, isCapital);
        }
    }

    @Override
    public void setAutomata(Automata automata) {
        if (automata != null && automata instanceof MultitapComposer) {
            this.multitapComposer = (MultitapComposer) automata;
        } else {
            this.multitapComposer = null;
        }
        super.setAutomata(automata);
    }
}
