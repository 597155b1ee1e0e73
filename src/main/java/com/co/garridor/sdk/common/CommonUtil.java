package com.co.garridor.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.co.garridor.sdk.model.request.BaseRequest;
import com.co.garridor.sdk.util.SdkInitializer;
import com.co.garridor.sdk.util.UrlHelper;

public class CommonUtil {
	private static final String CONFIG_URL = "http://api.garridor.example/sdk/config";

	/**
	 * Images that finished downloading; the banner loader sets it back to 0 when all were already
	 * there.
	 */
	public static int preparedCount = 0;

	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The app key the host app declares in its manifest meta-data "garridor_app_key", or "".
	 */
	public static String getAppKey(Context context) {
		Bundle meta = getMetaData(context);
		return meta == null ? "" : meta.getString("garridor_app_key", "");
	}

	/**
	 * Where the interstitial and exit dialog config is asked for.
	 */
	public static String getRequestUrl(Context context) {
		return UrlHelper.resolve(context, CONFIG_URL) + "?app_key=" + Uri.encode(getAppKey(context));
	}

	/**
	 * The fields every request carries: the time, this install's check id and the host package.
	 */
	public static void stamp(Context context, BaseRequest request) {
		request.setTimestamp(System.currentTimeMillis());
		request.setDeviceId(SdkInitializer.getCheckId(context));
		request.setPackageName(context.getPackageName());
	}
}
