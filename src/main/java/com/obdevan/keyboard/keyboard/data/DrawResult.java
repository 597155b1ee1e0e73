package com.obdevan.keyboard.keyboard.data;

import android.graphics.drawable.Drawable;

/**
 * The image drawn in place of a key's text; bFromTheme tells a theme's own image (drawn as it is)
 * from a stock glyph (tinted with the text color).
 */
public class DrawResult {
    public Drawable resultDrawable;
    public boolean bFromTheme;
}
