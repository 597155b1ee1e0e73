package com.co.garridor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Locale;

/**
 * The SDK's own button and indicator images, read from assets/ through the class loader, so no
 * context is needed.
 */
public class AssetImageLoader {
	/**
	 * Null when the image is not there.
	 */
	public static Bitmap loadBitmap(String name) {
		InputStream in = AssetImageLoader.class.getClassLoader().getResourceAsStream("assets/" + name);
		if (in == null) return null;
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The right button image of the given type: 1 to 4 are the "click here" icons.
	 */
	public static Bitmap loadById(int id) {
		return loadBitmap(String.format(Locale.US, "icon_click_here%02d.png", id));
	}
}
