/*
 * Adds no behaviour beyond ImageView and only passes each of its three constructor forms through
 * to the matching superclass constructor.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifItemImageView extends ImageView {

    public GifItemImageView(Context context) {
        super(context);
    }

    public GifItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
