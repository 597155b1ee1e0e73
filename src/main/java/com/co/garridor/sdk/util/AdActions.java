package com.co.garridor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.co.garridor.sdk.model.AdBasicDTO;

public class AdActions {
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		DeviceInfo.prepareIntent(intent);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * An execute-type ad whose app is installed starts that app. Otherwise the market link opens,
	 * or the landing URL when there is none.
	 */
	public static void openAd(Context context, AdBasicDTO ad) {
		if (ad.isExecuteType() && DeviceInfo.isPackageInstalled(context, ad.getPackageName())) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(ad.getPackageName());
			if (launch != null) {
				DeviceInfo.prepareIntent(launch);
				context.startActivity(launch);
				return;
			}
		}
		openUrl(context, TextUtils.isEmpty(ad.getMarketDirectURL()) ? ad.getUrl() : ad.getMarketDirectURL());
	}
}
