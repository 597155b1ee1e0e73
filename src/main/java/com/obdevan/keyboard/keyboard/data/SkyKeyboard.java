/*
 * Automata keyboard whose labels use split-label mode only while emoji is disabled.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

public class SkyKeyboard extends AutomataKeyboard {
    public SkyKeyboard(Context context, Keyboard keyboard, int kbdId) {
        super(context, keyboard,kbdId);
    }

    @Override
    protected boolean isSplitLabelMode() {
        return emojiEnabled == false;
    }

}
