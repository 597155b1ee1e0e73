/*
 * Renders a fixed 178 by 199 pixel ARGB bitmap from up to two tinted drawables and wraps it in a
 * ThemeBackground. The setters store drawables and colors and return this for chaining, and build
 * draws the background layer first and the stroke layer over it, each stretched to the whole
 * bitmap and tinted with its own color.
 */
package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class ThemeBitmapBuilder {

    private Drawable backgroundDrawable = null;
    private Drawable strokeDrawable = null;

    /**
     * Tint for the background layer, so a background drawable set without a color comes out black.
     */
    private int backgroundColor = Color.BLACK;
    // 알파 0 인 흰색
    private int strokeColor = 0x00FFFFFF;

    public ThemeBitmapBuilder() {
    }

    /**
     * A null drawable is skipped, so build still works when a layer was never set; the tint is
     * applied to the passed drawable object itself.
     */
    private void drawLayer(Canvas canvas, Drawable drawable, int width, int height, int tintColor) {
        if (drawable == null || canvas == null) {
            return;
        }

        drawable.setBounds(0, 0, width, height);

        DrawableCompat.setTint(drawable, tintColor);

        drawable.draw(canvas);
    }

    /**
     * If creating or drawing throws, the partly drawn bitmap is recycled and null is returned, so
     * callers must handle a null result.
     */
    public ThemeBackground build(Context context) {
        int bitmapWidth = 178;
        int bitmapHeight = 199;
        Bitmap b = null;

        try {
            b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            drawLayer(canvas, backgroundDrawable, bitmapWidth, bitmapHeight, backgroundColor);
            drawLayer(canvas, strokeDrawable, bitmapWidth, bitmapHeight, strokeColor);
            return new ThemeBackground(context, b);
        } catch (Exception e) {
            e.printStackTrace();
            if (b != null) {
                b.recycle();
                b = null;
            }
        }
        return null;
    }

    public ThemeBitmapBuilder setBackgrounDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public ThemeBitmapBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ThemeBitmapBuilder setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ThemeBitmapBuilder setStrokeDrawble(Drawable strokeDrawable) {
        this.strokeDrawable = strokeDrawable;
        return this;
    }
}
