package com.obdevan.keyboard.keyboard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout's font: string is the sample text fitted to measure key text sizes, bounds holds the
 * box it is fitted to, as a share of the view width and of the row area height.
 */
public class Font extends AdItem {
    public String string;
    public List<Float> bounds;

    public static Font create(String string, double widthShare, double heightShare) {
        Font font = new Font();
        font.string = string;
        font.bounds = new ArrayList<Float>();
        font.bounds.add((float) widthShare);
        font.bounds.add((float) heightShare);
        return font;
    }
}
