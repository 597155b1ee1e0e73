package com.zaldenia.playads.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtil {

    /** The whole screen in pixels, system bars included. */
    public static Point getRealScreenSize(Context ctx) {
        Point size = new Point();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getScreenDensityDpi(Context ctx) {
        return ctx.getResources().getDisplayMetrics().densityDpi;
    }
}
