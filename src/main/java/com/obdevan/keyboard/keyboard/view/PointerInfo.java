/*
 * Links a touch pointer id to its key and an ignore flag.
 */
package com.obdevan.keyboard.keyboard.view;

import com.obdevan.keyboard.keyboard.data.Key;

public class PointerInfo {

    public int pointerId;
    public Key key;
    public boolean shouldIgnore;

}
