package com.co.garridor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Gives the install a check id once; the requests send it as the device id.
 */
public class SdkInitializer {
	public static void init(Context context) {
		if (TextUtils.isEmpty(PrefUtil.getString(context, "key_check_id"))) {
			PrefUtil.putString(context, "key_check_id", UUID.randomUUID().toString());
		}
	}

	public static String getCheckId(Context context) {
		init(context);
		return PrefUtil.getString(context, "key_check_id");
	}
}
