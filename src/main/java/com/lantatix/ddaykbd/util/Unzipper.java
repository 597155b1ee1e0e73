package com.lantatix.ddaykbd.util;

import android.app.Activity;

import com.obdevan.keyboard.util.LocaleUtil;

/**
 * The older library's switch for its full keyboard (theme skins unpacked from zip files, keyboard kinds,
 * the event); this app carries that keyboard (com.obdevan.keyboard), so it is on.
 */
public class Unzipper {
	public static boolean isEnabled() {
		return true;
	}

	public static void openUrl(Activity activity, String url) {
		LocaleUtil.openCustomURL(activity, url);
	}
}
