package com.co.garridor.sdk.util;

import android.content.Context;

import com.co.garridor.sdk.banner.model.dto.BannerBasicDTO;
import com.co.garridor.sdk.model.AdBasicDTO;

/**
 * Which ads may be shown here, and the per-ad view and click counts the frequency cap reads.
 */
public class AdConfigManager {
	private static final AdConfigManager instance = new AdConfigManager();

	public static AdConfigManager getInstance() {
		return instance;
	}

	/**
	 * The interstitial and exit ads run only when the host app has the permissions they need.
	 */
	public boolean isEnabled(Context context) {
		try {
			return "OK".equals(AdValidator.checkPermissions(context));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An ad is left out when its app is installed (unless it is an execute type), when an app it
	 * must not find is installed, when none of its target apps is installed, or when it was viewed
	 * its frequency times within its frequency term (hours; 0 means ever).
	 */
	public boolean isValidAd(Context context, AdBasicDTO ad) {
		if (!ad.isExecuteType() && DeviceInfo.isPackageInstalled(context, ad.getPackageName())) return false;
		String[] notExist = ad.getTargetNotExistPackageNames();
		if (notExist != null) {
			for (String packageName : notExist) {
				if (DeviceInfo.isPackageInstalled(context, packageName)) return false;
			}
		}
		String[] targets = ad.getTargetAppPackageNames();
		if (targets != null && targets.length > 0) {
			boolean found = false;
			for (String packageName : targets) found |= DeviceInfo.isPackageInstalled(context, packageName);
			if (!found) return false;
		}
		return ad.getFrequency() <= 0 || countEvents(context, ad, "view") < ad.getFrequency();
	}

	/**
	 * A banner is available once its images are ready and its ad is valid.
	 */
	public boolean isAvailable(Context context, BannerBasicDTO banner) {
		return banner.isPrepareImageAll() && isValidAd(context, banner.getAdBasicDTO());
	}

	public void trackEvent(Context context, AdBasicDTO ad, String event) {
		String key = "key_" + event + "_" + ad.getId();
		int count = countEvents(context, ad, event);
		if (count == 0) PrefUtil.putLong(context, key + "_since", System.currentTimeMillis());
		PrefUtil.putInt(context, key, count + 1);
	}

	/**
	 * The count since the first event of the current term.
	 */
	private int countEvents(Context context, AdBasicDTO ad, String event) {
		String key = "key_" + event + "_" + ad.getId();
		long since = PrefUtil.getLong(context, key + "_since");
		if (ad.getFrequencyTerm() > 0 && System.currentTimeMillis() - since >= ad.getFrequencyTerm() * 3600000L) return 0;
		return Math.max(0, PrefUtil.getInt(context, key));
	}
}
