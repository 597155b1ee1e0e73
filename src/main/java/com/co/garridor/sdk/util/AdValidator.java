package com.co.garridor.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.co.garridor.sdk.model.AdInfoDTO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AdValidator {
	/**
	 * "OK" when the host app's manifest asks for the permissions the SDK needs, else the first one
	 * missing.
	 */
	public static String checkPermissions(Context context) throws PackageManager.NameNotFoundException {
		String[] requested = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		List<String> permissions = requested == null ? Collections.<String>emptyList() : Arrays.asList(requested);
		for (String permission : new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE }) {
			if (!permissions.contains(permission)) return permission;
		}
		return "OK";
	}

	/**
	 * Keeps the gateway's X-button count and today's date of month, then answers whether the ad
	 * config must be fetched anew: always while the ad service is on, and while it is off only to
	 * clear a cached exit dialog that is still on.
	 */
	public static boolean isRefreshNeeded(Context context, AdInfoDTO info, boolean exitEnabled) {
		PrefUtil.putInt(context, "key_xbnt_working_count_from_server", info.getLayoutType());
		PrefUtil.putInt(context, "key_request_time_interst_exit", Calendar.getInstance().get(Calendar.DATE));
		return info.getAdIndex() != 0 || exitEnabled;
	}
}
