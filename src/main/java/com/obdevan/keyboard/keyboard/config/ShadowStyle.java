/*
 * Immutable text shadow values: a color, x/y offsets and a blur radius, given directly or read
 * from resources that share a base name.
 */
package com.obdevan.keyboard.keyboard.config;

import com.obdevan.keyboard.util.ResourceLoader;

public class ShadowStyle {
    public final int color;
    public final float dx;
    public final float dy;
    public final float radius;

    public ShadowStyle(int color, float dx, float dy, float radius) {
        this.color = color;
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
    }

    /**
     * Reads name + "_color", "_radius", "_dx" and "_dy" through the resource loader.
     */
    public ShadowStyle(ResourceLoader r, String name) {
        color = r.getColor(name + "_color");
        radius = r.getDimension(name + "_radius");
        dx = r.getDimension(name + "_dx");
        dy = r.getDimension(name + "_dy");
    }
}
