/*
 * Fetches a banner from a bid endpoint using OpenRTB field names and renders the returned markup
 * in a WebView inside the caller's container. A process-wide instance built on the application
 * context reads its config once, at construction. showAdView first resolves the external IP
 * asynchronously; only with a non-empty IP does it check the config, build the bid-request JSON,
 * POST it, take the first bid's adm markup and load it. Each failure along that chain, and the
 * success, goes through notifyResult to the listener most recently passed to showAdView, and
 * nothing latches.
 */
package com.obdevan.keyboard.finead.admixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Admixer View
 * 
 */

public class AdMixerHelper extends KeywordAdBaseView {

	/**
	 * Guards creation of the single instance in getInstance.
	 */
	private static Object lock = new Object();
	private static AdMixerHelper instance = null;
	/**
	 * Stays null if reading the config throws; isConfigValid then rejects it and every load fails.
	 */
	AdConfig.Admixer settings;
	/**
	 * Cleared at the start of each load and filled by the IP lookup; buildRequestJson copies it
	 * into device.ip.
	 */
	String externalIp = null;

	private AdMixerLoadListener listener;

	/**
	 * Holds the adm markup of the chosen bid, never empty once parseResponse returns it.
	 */
	class AdResult {
		String html;
	}

	private AdMixerHelper(Context context) {
		super(context);
		
		try {
			//서버 설정값 가져오기
			this.settings = FineADKeyboardManager.getInstance(this.context).getAdConfig().admixer;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first caller's application context is kept for the whole process; later calls return the
	 * same object whatever context they pass.
	 */
	public static AdMixerHelper getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new AdMixerHelper(context.getApplicationContext());
			}
			return instance;
		}
	}

	/**
	 * Container and listener are shared instance state, so a second call replaces them for any
	 * request still in flight.
	 */
	public void showAdView(ViewGroup containerLayout, AdMixerLoadListener listener) {
		LogUtil.e("AdMixerHelper", "showAdView");

		this.container = containerLayout;
		this.listener = listener;
		this.externalIp = null;

		// External Ip를 먼저 받아 온다
		CommonADUtil.getExternalIP(context,  new CommonADUtil.IpLoadListener() {
			
			@Override
			public void onLoad(String ip) {
				externalIp = ip;
				// An empty or null IP ends the load with failure before the config is checked.
				if(!TextUtils.isEmpty(externalIp)) {
					startRequest() ;
				} else {
					notifyResult(false);
				}
			}
		}) ;

	}
	
	private void startRequest() {
		if (!isConfigValid(settings)) {
			notifyResult(false);
			return;
		} 
		
		requestAd();
	}

	private void requestAd() {
		try {
			LogUtil.e("AdMixerHelper", "doRequestAD call");
			final JSONObject requestJson = buildRequestJson();
			if (requestJson == null) {
				notifyResult(false);
				LogUtil.e("AdMixerHelper", "doRequestAD jsonObject == null");
				return;
			}
			LogUtil.e("AdMixerHelper", "doRequestAD SEND : " + requestJson.toString());

			// The literal URL is passed to CoreManager.getServerUrl, and whatever it returns is
			// the endpoint used.
			String request_url = CoreManager.getInstance(context).getServerUrl("http://adn.admixer.co.kr:10303/rtb/bidrequest/29") ;
			LogUtil.e("AdMixerHelper", "doRequestAD request_url : " + request_url);
			// method 1 is a POST request
			RequestManager2.getInstace(context).addRequest(new StringRequest(1, request_url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtil.e("AdMixerHelper", "doRequestAD RES Org : " + response);
					try {

						// A response that is not JSON throws here, and the catch reports failure.
						JSONObject jsonObject = new JSONObject(response);
						AdResult result = parseResponse(jsonObject);

						if (result != null) {
							renderAd(result);
						} else {
							notifyResult(false);
						}
					} catch (Exception e) {
						notifyResult(false);
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
                    notifyResult(false);
					LogUtil.e("AdMixerHelper", "doGetLocationNineInfo onErrorResponse : " + error.getMessage());
				}
			}) {
				// Overrides the body so the POST carries the JSON text, encoded with the platform
				// default charset.
				@Override
				public byte[] getBody() {
					return requestJson.toString().getBytes();
				}

			}, false);
		} catch (Exception e) {
			e.printStackTrace();
			notifyResult(false);
		}
	}

	private JSONObject buildRequestJson() {
        try {
			// The template supplies the request skeleton; the steps below overwrite id, imp, app
			// and most device fields, and template values remain only where nothing replaces them,
			// such as os, or ua when the user agent is empty.
			JSONObject jsonObject = new JSONObject("{\"id\":\"803820840280382048\",\"imp\":[{\"id\":\"1\",\"secure\":\"1\",\"banner\":{\"w\":320,\"h\":50}}],\"app\":{\"id\":\"YOUR_BANNER_CODE\",\"name\":\"com.example.app\",\"bundle\":\"com.example.app\",\"storeurl\":\"https://play.google.com/store/apps/details?id=com.example.app&hl=ko\",\"cat\":[\"IAB1\"]},\"device\":{\"ua\":\"Mozilla/5.0 (Linux; Android 4.4.4; Nexus 5 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36\",\"os\":\"android\",\"osv\":\"4.4.4\",\"model\":\"SHV-E160K\",\"ip\":\"203.0.113.20\",\"ifa\":\"00000000-0000-0000-0000-000000000000\",\"language\":\"ko\",\"carrier\":\"WIFI\"}} ");
            // Request id is packageid followed by the current time in milliseconds; packageid
            // "pkg" at 12345 ms gives "pkg12345".
            jsonObject.put("id", settings.packageid + String.valueOf(System.currentTimeMillis()));
            JSONObject jsonImp = jsonObject.getJSONArray("imp").getJSONObject(0);
            JSONObject jsonImpBanner = jsonImp.getJSONObject("banner");
            jsonImpBanner.put("w", 320);
            jsonImpBanner.put("h", 50);
            jsonImp.put("banner", jsonImpBanner);

            // imp is rebuilt as a one-element array holding the same impression object with a
            // 320x50 banner.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, jsonImp);
            jsonObject.put("imp", jsonArray);

            JSONObject jsonApp = jsonObject.getJSONObject("app");
            jsonApp.put("id", settings.bannerCode);
            jsonApp.put("name", settings.packageid);
            jsonApp.put("bundle", settings.packageid);
            jsonApp.put("storeurl", String.format("https://play.google.com/store/apps/details?id=%s&hl=ko", settings.packageid));

            JSONArray jsonCat = new JSONArray();
            jsonCat.put(0, "IAB1");
            jsonApp.put("cat", jsonCat);
            jsonObject.put("app", jsonApp);


            JSONObject jsonDevice = jsonObject.getJSONObject("device");
            
			LocaleUtil.setDataDirectorySuffix(context.getApplicationContext());
			// A throwaway WebView is created only to read the default user agent, and it is
			// destroyed at once.
			WebView mWebView = new WebView(context.getApplicationContext());
			String userAgent = mWebView.getSettings().getUserAgentString();
			mWebView.destroy();
			if(!TextUtils.isEmpty(userAgent)) {
				jsonDevice.put("ua", userAgent);
			}
			jsonDevice.put("osv", Build.VERSION.RELEASE);
            jsonDevice.put("model", Build.MODEL);
            // externalIp is non-empty here, because showAdView reaches this path only after a
            // non-empty IP.
            jsonDevice.put("ip", externalIp);
            jsonDevice.put("ifa", KeywordADManager.getInstance(context).getGoogleAdId());
            // If the telephony service is unavailable this throws, and the method returns null,
            // which requestAd reports as failure.
            String networkName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            jsonDevice.put("carrier", networkName);
            jsonDevice.put("language", LocaleUtil.getLanguageCode());

            jsonObject.put("device", jsonDevice);

            return jsonObject;

		} catch (Exception e) {
			// Any failure while building yields null rather than a partial request.
			LogUtil.e(null, "getDefaultRequestParam Exception : " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	// 응답 결과 파싱
	private AdResult parseResponse(final JSONObject responeJson) {
		if (responeJson == null)
			return null;
		AdResult result = null;
		try {
			// Only the first bid of the first seat is used;
			// {"seatbid":[{"bid":[{"adm":"<div>a</div>"}]}]} gives html "<div>a</div>". A missing
			// key or empty array throws and leaves result null.
			JSONObject jsonObject = responeJson.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
			result = new AdResult();
			result.html = jsonObject.getString("adm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null) {
			// An empty adm counts as no ad.
			boolean valid = !TextUtils.isEmpty(result.html);
			if (!valid)
				result = null;
		}
		return result;
	}

	private boolean isConfigValid(final AdConfig.Admixer config) {
		if (config == null)
			return false;

		// Both values are needed because they fill app.id and the package-based fields of the
		// request.
		return !TextUtils.isEmpty(config.bannerCode) && !TextUtils.isEmpty(config.packageid);
	}

	private void renderAd(final AdResult result) {
		try {
			ResourceLoader resourceBuilder = ResourceLoader.createInstance(context);

			// Cookies are enabled process-wide through the shared CookieManager before the markup
			// loads.
			CookieManager.getInstance().setAcceptCookie(true);

			// The WebView is not created here; it must already exist in the container under
			// resource id wv_ad, and if it is absent the next line throws and the catch reports
			// failure.
			WebView adWebView = (WebView) container.findViewById(resourceBuilder.id.get("wv_ad"));
			adWebView.setVisibility(View.VISIBLE);
			adWebView.setWebChromeClient(new WebChromeClient() {

				/* override the onJsAlert method to listen to alert dialogs from your js */
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					try {
						LogUtil.e("AdMixerHelper", "onJsAlert : " + message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false leaves the alert to the WebView's default handling.
					return false;
				}

				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    LogUtil.e("AdMixerHelper", "onConsoleMessage : " + consoleMessage.message());
                    LogUtil.e("AdMixerHelper", "sourceId : " + consoleMessage.sourceId());
                    LogUtil.e("AdMixerHelper", "lineNumber : " + consoleMessage.lineNumber());
                    LogUtil.e("AdMixerHelper", "messageLevel : " + consoleMessage.messageLevel().name());
					return super.onConsoleMessage(consoleMessage);
				}
			});
			String adHtml = HTML_FORMAT_ADMIXER;

			// The adm markup goes verbatim into the body template in place of %1.
			adHtml = adHtml.replace("%1", result.html);

			adWebView.setWebViewClient(new AdMixerWebViewClient());
			adWebView.getSettings().setJavaScriptEnabled(true);
			adWebView.loadDataWithBaseURL("https://localhost/", adHtml, "text/html", "utf-8", null);
			// Success is reported as soon as loading starts, not when the page finishes, so
			// AdMixerWebViewClient.onReceivedError can still send false afterwards.
			notifyResult(true);
		} catch(Exception e){
			e.printStackTrace();

			notifyResult(false);
		}
	}

	/**
	 * Every call reaches the listener, so one load may report true and later false.
	 */
	private void notifyResult(boolean result) {
		try {
			if(this.listener != null) {
				this.listener.onLoaded(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class AdMixerWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.e(null, "onPageFinished : " + url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.e(null, "onPageStarted : " + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtil.e(null, "onReceivedError : " + description);
			notifyResult(false);
		}

		/**
		 * Always returns true, so the WebView never navigates itself; the URL goes to
		 * goLandingURL, and a failure there is only printed.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				LogUtil.e(null, "url : " + url);
				CommonADUtil.goLandingURL(context, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	public interface AdMixerLoadListener {
		void onLoaded(boolean result);
	}

	/**
	 * renderAd puts the bid's adm markup at %1, inside a body with zero margin.
	 */
	final static String HTML_FORMAT_ADMIXER = "<body style=\"margin:0\">%1</body>";

}
