package com.co.garridor.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Reads downloaded ad images from the image folder. Each call decodes afresh, because the views
 * recycle the bitmaps they are given.
 */
public class AdImageCache {
	private final Context context;

	public AdImageCache(Context context) {
		this.context = context;
	}

	public String getFilePath(String url) {
		return PrefUtil.getImageDir(context) + File.separator + AdStorage.getFileName(url);
	}

	/**
	 * Null when the URL is empty or its image is not downloaded.
	 */
	public Bitmap getBitmap(String url) {
		if (TextUtils.isEmpty(url)) return null;
		return BitmapFactory.decodeFile(getFilePath(url));
	}
}
