package com.obdevan.keyboard.activity.view.simplecropview.image;

import android.content.Context;
import android.view.ViewGroup;

import com.obdevan.keyboard.util.ResourceLoader;

import java.util.Locale;

/** Image helpers of the crop screens. */
public class CropUtils {

    /** True when the URL or path names a GIF (".gif", before any query). */
    public static boolean isGif(String url) {
        if (url == null) return false;
        String path = url.toLowerCase(Locale.ENGLISH);
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        return path.endsWith(".gif");
    }

    /** Gives the view the keyboard SDK's theme color as its background. */
    public static void setSdkBackgroundColor(Context context, ViewGroup view) {
        if (view == null) return;
        view.setBackgroundColor(ResourceLoader.createInstance(context).getThemeColor());
    }

    /** "AARRGGBB" with eight upper-case hex digits. */
    public static String convertColorToStringHex(int color) {
        return String.format("%08X", color);
    }
}
