package com.nordenor.android.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system bars, read from the platform's resources.
 */
public class DisplayUtil {
    public static class DisplayInformation {
        private final int statusBarHeight;
        private final int navigationBarHeight;
        private final boolean navigationBar;

        DisplayInformation(int statusBarHeight, int navigationBarHeight, boolean navigationBar) {
            this.statusBarHeight = statusBarHeight;
            this.navigationBarHeight = navigationBarHeight;
            this.navigationBar = navigationBar;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }

        public boolean hasNavigationBar() {
            return navigationBar;
        }
    }

    public static DisplayInformation getDisplayInformation(Context context) {
        Resources resources = context.getResources();
        int shown = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return new DisplayInformation(dimension(resources, "status_bar_height"),
                dimension(resources, "navigation_bar_height"), shown > 0 && resources.getBoolean(shown));
    }

    private static int dimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
