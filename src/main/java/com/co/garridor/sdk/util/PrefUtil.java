package com.co.garridor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's preferences and its files under the app's files folder. Unset numbers read as -1,
 * unset strings as "".
 */
public class PrefUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("garridor_sdk", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) { return prefs(context).getBoolean(key, false); }

	public static int getInt(Context context, String key) { return prefs(context).getInt(key, -1); }

	public static long getLong(Context context, String key) { return prefs(context).getLong(key, -1); }

	public static String getString(Context context, String key) { return prefs(context).getString(key, ""); }

	public static void putBoolean(Context context, String key, boolean value) { prefs(context).edit().putBoolean(key, value).apply(); }

	public static void putInt(Context context, String key, int value) { prefs(context).edit().putInt(key, value).apply(); }

	public static void putLong(Context context, String key, long value) { prefs(context).edit().putLong(key, value).apply(); }

	public static void putString(Context context, String key, String value) { prefs(context).edit().putString(key, value).apply(); }

	/**
	 * The ad images' folder: one per app in the SDK's folder on the SD card.
	 */
	public static String getImageDir(Context context) {
		File dir = new File(DeviceInfo.getSdkDir(), context.getPackageName());
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The file's text, or "" when it can't be read.
	 */
	public static String readFile(Context context, String name) {
		try {
			InputStream in = new FileInputStream(context.getFileStreamPath(name));
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Writes the text only when it differs from what the file holds, and tells whether it did.
	 */
	public static boolean writeFileIfChanged(Context context, String content, String name) {
		if (content.equals(readFile(context, name))) return false;
		try {
			OutputStream out = new FileOutputStream(context.getFileStreamPath(name));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	public static void deleteFile(Context context, String name) {
		context.deleteFile(name);
	}
}
