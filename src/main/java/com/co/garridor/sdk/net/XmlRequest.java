package com.co.garridor.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.model.request.KeyboardAdRequest;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger;
import com.co.garridor.sdk.util.PrefUtil;
import com.co.garridor.sdk.util.UrlHelper;

import org.json.JSONObject;

/**
 * Asks the ad server for the banner list of an app key on a worker thread; the listener hears the
 * answer on the main thread.
 */
public class XmlRequest {
	private static final String BANNER_URL = "http://api.garridor.example/sdk/banner";

	public interface XmlRequestListener {
		void onSuccess(String xml);

		void onFailure(String statusCode);

		/** Every answer first, with whether it differs from the last one kept. */
		void onUpdate(String xml, boolean newXml);
	}

	private final Context context;
	private XmlRequestListener listener;

	public XmlRequest(Context context) {
		this.context = context;
	}

	public void setListener(XmlRequestListener listener) {
		this.listener = listener;
	}

	/**
	 * keyboard marks a request for a banner shown in a keyboard.
	 */
	public void request(String appKey, boolean keyboard) {
		JSONObject body = null;
		try {
			KeyboardAdRequest request = new KeyboardAdRequest();
			CommonUtil.stamp(context, request);
			request.setMediaId(DeviceInfo.getMediumCode(context));
			request.setKeyboardReq(keyboard);
			request.setTopPackageName(context.getPackageName());
			body = request.buildJson(context);
		} catch (Exception e) {
			Logger.error(e);
		}
		String url = UrlHelper.resolve(context, BANNER_URL) + "?app_key=" + Uri.encode(appKey);
		com.co.garridor.sdk.network.XmlRequest.post(url, body, false, new CallbackInterface<String>() {
			@Override
			public void onResult(String result, String xml) {
				if (listener == null) return;
				if ("OK".equals(result)) {
					listener.onUpdate(xml, PrefUtil.writeFileIfChanged(context, xml, "banner_info.json"));
					listener.onSuccess(xml);
				} else {
					listener.onFailure(xml);
				}
			}
		});
	}
}
