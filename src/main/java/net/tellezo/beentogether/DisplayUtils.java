package net.tellezo.beentogether;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion. create() reads the display once; mWidth, mHeight and dp2px use
 * what it read, so it must run first.
 */
public class DisplayUtils {
    public static int mWidth;
    public static int mHeight;
    private static float density;

    public static void create(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
