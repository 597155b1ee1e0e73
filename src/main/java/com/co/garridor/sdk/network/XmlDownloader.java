package com.co.garridor.sdk.network;

import android.content.Context;
import android.net.Uri;

import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.parser.AdConfigParser;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.UrlHelper;

/**
 * Fetches the gateway's app config on a worker thread; the listener hears it on the main thread.
 */
public class XmlDownloader {
	private static final String GATEWAY_URL = "http://api.garridor.example/sdk/gateway";

	public interface DownloadListener {
		/** tag is the gateway's answer; exitEnabled tells whether the cached config's exit dialog is on. */
		void onDownloaded(String tag, boolean exitEnabled);

		void onDownloadFailed(String tag);
	}

	private final Context context;
	private final DownloadListener listener;

	public XmlDownloader(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void download() {
		String url = UrlHelper.resolve(context, GATEWAY_URL) + "?app_key=" + Uri.encode(CommonUtil.getAppKey(context));
		final boolean exitEnabled = AdConfigParser.parseExitDialog(PrefUtil.readFile(context, "interstitial_exit_info_xml.json")).isEnabled();
		XmlRequest.post(url, null, false, new CallbackInterface<String>() {
			@Override
			public void onResult(String result, String tag) {
				if ("OK".equals(result)) {
					listener.onDownloaded(tag, exitEnabled);
				} else {
					listener.onDownloadFailed(tag);
				}
			}
		});
	}
}
