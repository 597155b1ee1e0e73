package com.obdevan.keyboard.util;

import com.obdevan.keyboard.keyboard.ImeCommon;

/**
 * Keyboard display steps tied to keys.
 */
public class DisplayUtils {

    /**
     * Before the settings screen opens from the keyboard, the composition is committed and the
     * keyboard hides so the screen is not covered.
     */
    public static void onSettingKeyPressed(ImeCommon ime) {
        if (ime == null) return;
        ime.initAutomata();
        ime.requestHideSelf(0);
    }
}
