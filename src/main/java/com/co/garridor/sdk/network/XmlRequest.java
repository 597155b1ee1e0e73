package com.co.garridor.sdk.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.co.garridor.sdk.common.CallbackInterface;
import com.co.garridor.sdk.common.CommonUtil;
import com.co.garridor.sdk.model.request.MediaIdRequest;
import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad server for the interstitial and exit dialog config on a worker thread; the listener
 * hears the answer on the main thread.
 */
public class XmlRequest {
	public interface XmlRequestListener {
		/** Every answer first, with whether the request was sent in retry mode. */
		void onReceived(String xml, boolean flag);

		void onSuccess(String xml);

		void onFailure(String xml);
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
	 * Posts the media id request to url. In retry mode a failed request is sent once more.
	 */
	public void request(String url, final boolean retryMode) {
		JSONObject body = null;
		try {
			MediaIdRequest request = new MediaIdRequest();
			CommonUtil.stamp(context, request);
			request.setMediaId(DeviceInfo.getMediumCode(context));
			body = request.toJson();
		} catch (Exception e) {
			Logger.error(e);
		}
		post(url, body, retryMode, new CallbackInterface<String>() {
			@Override
			public void onResult(String result, String xml) {
				if (listener == null) return;
				if ("OK".equals(result)) {
					listener.onReceived(xml, retryMode);
					listener.onSuccess(xml);
				} else {
					listener.onFailure(xml);
				}
			}
		});
	}

	/**
	 * Sends on a worker thread, once more after a failure when retry is set. The callback, if
	 * any, hears "OK" with the answer or "NG" with the error on the main thread.
	 */
	public static void post(final String url, final JSONObject body, final boolean retry, final CallbackInterface<String> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String xml = null;
				String error = null;
				for (int attempt = 0; xml == null && (attempt == 0 || retry && attempt == 1); attempt++) {
					try {
						xml = send(url, body);
					} catch (Exception e) {
						Logger.error(e);
						error = String.valueOf(e.getMessage());
					}
				}
				final String answer = xml;
				final String failure = error;
				if (callback == null) return;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(answer == null ? "NG" : "OK", answer == null ? failure : answer);
					}
				});
			}
		});
	}

	/**
	 * One HTTP exchange: a GET without a body, a JSON POST with one. Anything but 200 fails.
	 */
	public static String send(String url, JSONObject body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) data.write(buffer, 0, len);
			in.close();
			return data.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
