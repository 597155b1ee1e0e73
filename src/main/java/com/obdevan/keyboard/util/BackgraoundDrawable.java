/*
 * Solid-color rectangle drawable; type 1 rounds only the top corners, type 2 only the bottom, any
 * other value all four.
 */
package com.obdevan.keyboard.util;

import android.graphics.drawable.GradientDrawable;

public class BackgraoundDrawable extends GradientDrawable {

    public BackgraoundDrawable(int backgroundColor, int radius, int type) {
        super();

        setShape(GradientDrawable.RECTANGLE);
        setColor(backgroundColor);

        if(type == 1) {
            // Radii come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
            setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});
        } else if(type == 2) {
            setCornerRadii(new float[]{0f, 0f, 0f, 0f, radius, radius, radius, radius});
        } else {
            setCornerRadius(radius);
        }
    }
}
