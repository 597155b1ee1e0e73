package com.obdevan.keyboard.util;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

/** Picasso target that also offers the older onBitmapFailed(Drawable). */
public abstract class PicassoTarget implements Target {
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        onBitmapFailed(errorDrawable);
    }
}
