package com.co.garridor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.WindowManager;

/**
 * Screen sizes and modes. A portrait screen gives the fit-width banner type and the full-screen
 * dialog mode; a landscape one the fit-height type and the dialog mode.
 */
public class DisplayUtil {
	private static final int FIT_WIDTH = 1;
	private static final int FIT_HEIGHT = 2;
	private static final int DIALOG_MODE = 1;
	private static final int FULL_SCREEN_MODE = 2;

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static boolean isPortrait(int orientation) {
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isLandscape(int orientation) {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getBannerType(Context context) {
		return isPortrait(getOrientation(context)) ? FIT_WIDTH : FIT_HEIGHT;
	}

	public static boolean isFitWidthType(int type) {
		return type == FIT_WIDTH;
	}

	public static boolean isFitHeightType(int type) {
		return type == FIT_HEIGHT;
	}

	/**
	 * The height of a width x height image stretched to the screen width.
	 */
	public static float getFitHeight(Context context, int width, int height) {
		return (float) getScreenWidth(context) * height / width;
	}

	/**
	 * The height of a width x height image stretched to the screen width less margin on each side.
	 */
	public static float getScaledHeight(Context context, int width, int height, int margin) {
		return (float) (getScreenWidth(context) - 2 * margin) * height / width;
	}

	/**
	 * The width of a width x height image stretched to the screen height less margin on each side.
	 */
	public static float getScaledWidth(Context context, int width, int height, int margin) {
		return (float) (getScreenHeight(context) - 2 * margin) * width / height;
	}

	public static int getScreenMode(Activity activity) {
		return isLandscape(getOrientation(activity)) ? DIALOG_MODE : FULL_SCREEN_MODE;
	}

	public static boolean isDialogMode(int mode) {
		return mode == DIALOG_MODE;
	}

	public static boolean isFullScreenMode(int mode) {
		return mode == FULL_SCREEN_MODE;
	}

	public static boolean isScreenOn(Context context) {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
	}

	/**
	 * Whether the activity's window is full screen (no status bar).
	 */
	public static boolean getWindowState(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static void restoreWindowState(Activity activity, boolean fullScreen) {
		if (fullScreen) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
