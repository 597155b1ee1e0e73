/*
 * Appends exactly one kind of device identifier to a URL under construction. It prefers the Google
 * advertising ID, then the telephony device ID, then ANDROID_ID. The device ID and Android ID are
 * never appended raw; each is sent as a pair of SHA-1 and MD5 hex digests. If no identifier is
 * available, nothing is appended.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;

public class DeviceIdAppender {

	private static String tag = DeviceIdAppender.class.getSimpleName();

	public static void appendDeviceIds(Context context, StringBuilder url) {
		// Short-circuits, so below Gingerbread the advertising ID lookup is skipped; a false
		// result from GoogleAdIdAppender sends control to the fallbacks.
		boolean hasGoogleAdId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && GoogleAdIdAppender.appendGoogleAdId(context, url);
		if (!hasGoogleAdId) {
			String deviceId = getDeviceId(context);
			if (deviceId != null) {
				Util.appendUrlParam(url, "device_id_sha1", Util.getSha1Hex(deviceId));
				Util.appendUrlParam(url, "device_id_md5", Util.getMd5Hex(deviceId));
			}
			else {
				String androidId = getAndroidId(context);
				if (androidId != null) {
					Util.appendUrlParam(url, "android_id_sha1", Util.getSha1Hex(androidId));
					Util.appendUrlParam(url, "android_id_md5", Util.getMd5Hex(androidId));
				}
			}
		}

	}

	private static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// emptyToNull turns an empty ID into null so the code falls through to ANDROID_ID. Any
			// exception, such as a missing permission or a null service, is logged and also leaves
			// null.
			deviceId = Util.emptyToNull(telephonyManager.getDeviceId());
		} catch (Exception e) {
			AdLog.warn(tag, "Cannot get Device ID: " + e.getMessage(), e);
		}
		return deviceId;
	}


	private static String getAndroidId(Context context) {
		String androidId = null;
		try {
			// An empty result becomes null, and no parameter is added. An exception is logged at
			// wtf level and also yields null.
			androidId = Util.emptyToNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			AdLog.wtf(tag, "Should never happen", e);
		}
		return androidId;
	}

}
