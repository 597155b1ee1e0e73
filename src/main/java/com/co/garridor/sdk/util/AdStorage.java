package com.co.garridor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.net.image.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * The ad images kept in the image folder, one file per URL under its last path segment.
 */
public class AdStorage {
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean exists(Context context, String fileName) {
		return new File(PrefUtil.getImageDir(context), fileName).exists();
	}

	public static void saveInterstitialAds(Context context, ArrayList<AdBasicDTO> ads) {
		saveImages(context, ads);
	}

	public static void saveExitAds(Context context, ArrayList<AdBasicDTO> ads) {
		saveImages(context, ads);
	}

	/**
	 * Downloads each ad's image and slide images that are missing or fail their checksum.
	 */
	private static void saveImages(Context context, ArrayList<AdBasicDTO> ads) {
		ImageDownloader downloader = new ImageDownloader(context);
		for (AdBasicDTO ad : ads) {
			if (!TextUtils.isEmpty(ad.getImage())) downloader.download(ad.getImage(), ad.getImgCheckSum());
			ArrayList<String> images = ad.getImageArray();
			ArrayList<String> checkSums = ad.getImgCheckSumArray();
			for (int i = 0; i < images.size(); i++) {
				downloader.download(images.get(i), i < checkSums.size() ? checkSums.get(i) : "");
			}
		}
	}
}
