/*
 * Draws its ColorDrawable color as a filled circle centered in the bounds, optionally ringed by a
 * white border 5 pixels wide that sits inside the circle's edge.
 */
package com.obdevan.keyboard.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class CircleDrawable extends ColorDrawable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int strokeWidth = 5;
    private boolean showBorder = false;

    public CircleDrawable() {
        ;
    }

    public CircleDrawable(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public CircleDrawable(int color) {
        this(color, false);
    }

    public CircleDrawable(int color, boolean showBorder) {
        super(color);
        this.showBorder = showBorder;
    }

    @Override
    public void draw(Canvas c) {
        paint.setColor(getColor());
        paint.setStyle(Paint.Style.FILL);

        Rect r = getBounds();

        float cx = (r.left + r.right) / 2f;
        float cy = (r.top + r.bottom) / 2f;
        // The diameter fits the shorter side, so bounds of 100x60 give radius 30 and the circle
        // never overflows them.
        float radius = Math.min(r.width(), r.height()) / 2f;

        c.drawCircle(cx, cy, radius, paint);

        if(showBorder) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // Shrinking the radius by half the stroke keeps the whole border inside the fill; with
            // width 5 and radius 30 the stroke is centered at 27.5.
            c.drawCircle(cx, cy, radius - (strokeWidth/2f), paint);
        }
    }
}
