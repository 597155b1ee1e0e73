package com.obdevan.keyboard.activity.view.colorpickerview;

import android.graphics.Point;

/**
 * A picked color as stored with a photo theme: the final color, the brightness (0..100) applied to
 * the wheel color, and the selector position on the wheel that picks it again.
 */
public class ColorEnvelope {
    private final int color;
    private final int bright;
    private final Point selectedPoint;

    public ColorEnvelope(int color, int bright, Point selectedPoint) {
        this.color = color;
        this.bright = bright;
        this.selectedPoint = selectedPoint;
    }

    public int getColor() {
        return color;
    }

    public int getBright() {
        return bright;
    }

    public Point getSelectedPoint() {
        return selectedPoint;
    }
}
