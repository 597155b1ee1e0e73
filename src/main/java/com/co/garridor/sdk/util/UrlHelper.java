package com.co.garridor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlHelper {
	public static String decode(String url) throws UnsupportedEncodingException {
		return URLDecoder.decode(url, "UTF-8");
	}

	/**
	 * The URL with its scheme and host replaced by the "key_server_url" setting (for example
	 * http://127.0.0.1:8080) when that is set; the path and query stay.
	 */
	public static String resolve(Context context, String url) {
		String server = PrefUtil.getString(context, "key_server_url");
		if (TextUtils.isEmpty(server)) return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}
}
