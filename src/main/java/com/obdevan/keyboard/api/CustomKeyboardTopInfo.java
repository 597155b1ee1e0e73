/*
 * Holds the icon, left and right labels, and click listener for a custom keyboard top view. All
 * fields are final and set once by the constructor.
 */
package com.obdevan.keyboard.api;

import android.graphics.drawable.Drawable;

public class CustomKeyboardTopInfo {

    final public Drawable icon;
    final public String lableLeft;
    final public String labelRight;
    final public OnCustomTopViewClickListener listener;

    public CustomKeyboardTopInfo(Drawable icon, String lableLeft, String labelRight, OnCustomTopViewClickListener listener) {
        this.icon = icon;
        this.lableLeft = lableLeft;
        this.labelRight = labelRight;
        this.listener = listener;
    }


}
