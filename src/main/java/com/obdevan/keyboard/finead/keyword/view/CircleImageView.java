package com.obdevan.keyboard.finead.keyword.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round ad icon: the image is drawn clipped to a circle.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
