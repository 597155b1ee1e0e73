package com.co.garridor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.co.garridor.sdk.common.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Facts about the device and the host app that the requests and checks use.
 */
public class DeviceInfo {
	private static final Random random = new Random();

	static File getSdkDir() {
		return new File(Environment.getExternalStorageDirectory(), ".garridor");
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void prepareSdCard() {
		getSdkDir().mkdirs();
	}

	/**
	 * Old HttpURLConnection versions reuse broken pooled connections; keep-alive is turned off.
	 */
	public static void initForLegacySdk(Context context) {
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * For the SDK's own ad activity, started from any context.
	 */
	public static void applyIntentFlags(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/**
	 * For a landing page or another app, started from any context.
	 */
	public static void prepareIntent(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/**
	 * Whole days from start to end.
	 */
	public static int getDateDiff(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / (24 * 3600000L));
	}

	/**
	 * Whole hours from start to end.
	 */
	public static int getHourDiff(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / 3600000L);
	}

	/**
	 * The media code the host app declares in its manifest meta-data "garridor_media_code", or 0.
	 */
	public static int getMediumCode(Context context) {
		Bundle meta = CommonUtil.getMetaData(context);
		return meta == null ? 0 : meta.getInt("garridor_media_code");
	}

	/**
	 * The channel code the host app declares in its manifest meta-data "garridor_channel_code", or 0.
	 */
	public static int getChannelCode(Context context) {
		Bundle meta = CommonUtil.getMetaData(context);
		return meta == null ? 0 : meta.getInt("garridor_channel_code");
	}

	public static int getDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getNetworkBrand(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * From min to max, both included.
	 */
	public static int randomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * The file's MD5 in hex must match the checksum, in any letter case. With no checksum the file
	 * only has to exist.
	 */
	public static boolean verifyChecksum(String filePath, String checkSum) {
		File file = new File(filePath);
		if (!file.exists()) return false;
		if (TextUtils.isEmpty(checkSum)) return true;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) md5.update(buffer, 0, len);
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(checkSum);
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}
}
