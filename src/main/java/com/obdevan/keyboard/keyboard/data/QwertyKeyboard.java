/*
 * Switches the letter keys between two long-press tables each time the drawer is attached, and
 * pushes the double-touch option into a DefaultAutomata when one is set. The constructor snapshots
 * the layout's own lists and builds the one-character lists, both indexed by key code minus
 * KEYCODE_A. onAttached then assigns lists from whichever table matches the current option.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.view.KeyEvent;

import com.obdevan.keyboard.keyboard.automata.DefaultAutomata;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Qwerty layout where letter key codes KEYCODE_A–KEYCODE_Z swap their long-press lists. The
 * option decides between the layout's own lists and one-character lists from shiftList.
 */
public class QwertyKeyboard extends KeyDrawer {

    public QwertyKeyboard(Context context, Keyboard mKeyboard, int kbdId) {
        super(context, mKeyboard, kbdId);

        // Character i becomes the one-entry long-press list for key code KEYCODE_A + i. The string
        // must not exceed 26 characters, the table length.
        final String shiftList = "1!:3\u3138456-7890?\u3152\u3156\u3143\u31322\u3146^,\u3149#~@";

        for (int i = 0; i < shiftList.length(); i++) {
            ArrayList<String> list = new ArrayList<>();
            list.add(shiftList.substring(i, i + 1));
            shiftLongPressTable[i] = list;
        }

        for (KeyRow row : this.mKeyboard.rows) {
            for (Key key : row.keys) {
                // Codes are resolved from the layout strings here because the table index depends
                // on them.
                key.codeInt = KeyCode.getKeycodeFromString( key.code );

                if (key.codeInt < KeyEvent.KEYCODE_A || KeyEvent.KEYCODE_Z < key.codeInt) {
                    continue;
                }

                // If two keys share a letter code, the later key's list is the one kept.
                defaultLongPressTable[key.codeInt - KeyEvent.KEYCODE_A] = key.longpress;
            }
        }
    }

    private Object[] defaultLongPressTable = new Object[26];
    private Object[] shiftLongPressTable = new Object[26];
    /**
     * Starts false to match the constructor state, where keys still hold their layout lists, so
     * the first attach with the option off changes nothing.
     */
    private boolean longPressEnabled = false;

    @Override
    public void onAttached() {
        try {
            final boolean longPressEnabledBefore = KeyboardConfig.getInstance(appContext).getBoolean("libkbd_option_enable_long_press_qwerty", false);

            // Lists are reassigned only when the option differs from the last applied value: off
            // to on assigns the shift lists, on to off restores the layout lists.
            if (longPressEnabled != longPressEnabledBefore) {
                longPressEnabled = longPressEnabledBefore;
                final Object[] table = longPressEnabled ? shiftLongPressTable : defaultLongPressTable;

                for (KeyRow row : mKeyboard.rows) {
                    for (Key key : row.keys) {
                        key.codeInt = KeyCode.getKeycodeFromString( key.code );

                        if (key.codeInt < KeyEvent.KEYCODE_A || KeyEvent.KEYCODE_Z < key.codeInt) {
                            continue;
                        }

                        key.longpress = (List<String>) table[key.codeInt - KeyEvent.KEYCODE_A];
                    }
                }
            }

            // Runs on every attach, so the double-touch setting is applied even when the
            // long-press option is unchanged.
            if (this.defaultAutomata != null){
                final boolean doubleTouchEnabled = KeyboardConfig.getInstance(appContext).getBoolean("libkbd_option_enable_double_touch_qwerty", false);
                this.defaultAutomata.setEnableDoubleTouch(doubleTouchEnabled);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DefaultAutomata defaultAutomata;

    @Override
    public void setAutomata(Automata automata) {
        // The superclass is updated first; any automata that is not a DefaultAutomata, null
        // included, clears the cached reference so onAttached skips the double-touch step.
        super.setAutomata(automata);

        if ( automata instanceof DefaultAutomata) {
            this.defaultAutomata = (DefaultAutomata)automata;
        }
        else {
            this.defaultAutomata = null;
        }
    }


}
