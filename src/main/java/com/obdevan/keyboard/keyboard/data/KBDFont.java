package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.text.format.Formatter;

import com.google.gson.Gson;

/**
 * A keyboard font of the font server's list (id -1 is the built-in font). toString gives the JSON
 * that KeyboardConfig stores and reads back.
 */
public class KBDFont extends AdItem {
    public int id;
    public String name;
    public String imageUrl;
    public long fileSize;
    public boolean isNew;
    public transient boolean isLoading;

    /**
     * Name of the font file once downloaded and unpacked.
     */
    public String getFontFileName() {
        return "font_" + id + ".ttf";
    }

    /**
     * Download size for the list, e.g. "1.2 MB".
     */
    public String getFontSizeString(Context context) {
        return Formatter.formatShortFileSize(context, fileSize);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
