/*
 * Requests one Criteo banner bid over HTTP, renders the returned creative in a WebView inside the
 * caller's container and reports the outcome to a LoadListener. showAdView stores the container
 * and listener, hides the container and calls requestAd. requestAd posts the JSON from
 * buildRequest through Volley and parses the first returned slot into a CriteoSlot. The callback
 * passes that slot to renderAd and notifies the listener. It then calls release, which clears the
 * stored container and listener if they still belong to that call. One shared instance, built on
 * the application context, holds this state, so overlapping calls share the same fields.
 */
package com.obdevan.keyboard.finead.criteo;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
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
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Criteo 광고 출력 담당
 */
public class CriteoBanner extends KeywordAdBaseView {
    private static CriteoBanner instance;
    private static Object lock = new Object();

    /**
     * Wraps inline creative HTML: renderAd replaces %1 with the markup, and margin 0 keeps the ad
     * flush with the WebView edges.
     */
    private final String bodyTemplate = "<body " + "style=\"margin:0\">%1</body>";

    /**
     * Read once in the constructor, so config changes made later are not seen by this instance.
     */
    private AdConfig.Criteo criteoConfig;
    /**
     * Always the application context, because getInstance passes context.getApplicationContext();
     * it is used for resources, the package name and landing navigation.
     */
    private Context context2;
    /**
     * Replaced by each showAdView call and cleared by release; notifyListener reads it when a
     * result arrives.
     */
    LoadListener listener;

    /**
     * Creates the instance lazily under lock, so concurrent first calls get the same object; later
     * calls ignore their context argument.
     */
    public static CriteoBanner getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new CriteoBanner(context.getApplicationContext());
            }
            return instance;
        }
    }

    private CriteoBanner(Context context) {
        super(context);
        this.context2 = context;

        criteoConfig = FineADKeyboardManager.getInstance(context).getAdConfig().criteo;
    }

    /**
     * Returns before the ad loads. The result reaches the listener later from the Volley
     * listeners, or during this call when request setup fails.
     */
    public void showAdView(final ViewGroup kocAdContainer, final LoadListener listener) {
        container = kocAdContainer;
        this.listener = listener;

        try {
            container.setVisibility(View.GONE);

            requestAd(criteoConfig.zoneid, "TYPE_BANNER", new CriteoBanner.LoadCallback() {
                @Override
                public void onLoadAD(boolean success, CriteoBanner.CriteoSlot slot) {
                    boolean result = false;
                    if(success) {
                        // Renders into the container field as it stands when the response arrives,
                        // and reports renderAd's result rather than the bid result alone.
                        result = renderAd(container, slot);
                        notifyListener(result);
                    } else {
                        notifyListener(false);
                    }
                    // Runs after notification on both paths, so the listener sees the result
                    // before it is dropped.
                    release(kocAdContainer, listener);
                }
            });
            LogUtil.e(null, "showBanner:Criteo");
        } catch(Exception e) {
            e.printStackTrace();

            // Reached if the container is null or requestAd throws before its own handlers take
            // over; the listener is still told false.
            notifyListener(false);
            release(kocAdContainer, listener);
        }
    }

    /**
     * Compares by identity, so a finished older request does not clear the container or listener
     * stored by a newer showAdView call.
     */
    private void release(ViewGroup adContainer, LoadListener adListener) {
        if (container == adContainer) container = null;
        if (listener == adListener) listener = null;
    }

    /**
     * Builds the page HTML, finds the WebView with the wv_ad id under rootView and loads the page;
     * any exception, including a missing WebView or a null rootView, returns false.
     */
    private boolean renderAd(View rootView, CriteoSlot criteoSlot) {
        try {
            String responseHtml = bodyTemplate;
            String replceHtml = criteoSlot.creative;
            // With no inline creative, displayurl is loaded as an external script instead:
            // creative "" and displayurl X produce a body holding one script tag whose src is X.
            if(TextUtils.isEmpty(replceHtml)) {
                responseHtml = "<body style=\"margin:0\"><script type='text/javascript' src='%1'></script></body>";
                replceHtml = criteoSlot.displayurl;
            }
            // String.replace swaps every literal %1 in the template, and the inserted text is not
            // scanned again.
            responseHtml = responseHtml.replace("%1", replceHtml);

            WebView webView = (WebView) rootView.findViewById( ResourceLoader.createInstance(context2).id.get("wv_ad") );

            webView.setVisibility(View.VISIBLE);
            // JavaScript must be on because the fallback page consists only of a script tag.
            webView.getSettings().setJavaScriptEnabled(true);
            // API 24 and later call the WebResourceRequest overload of shouldOverrideUrlLoading,
            // and older versions call the String one, so each version range gets its own client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webView.setWebViewClient(new WebViewClient() {
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        try {
                            CommonADUtil.goLandingURL(context2, request.getUrl());

                            // Returning true stops the WebView from navigating itself, so a click
                            // opens through goLandingURL instead of replacing the ad; if that
                            // throws, false lets the WebView load the link.
                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
            } else {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            Uri link = Uri.parse(url);
                            CommonADUtil.goLandingURL(context2, link);

                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
            }
            // Loads the HTML with a fixed https base URL as its origin and no history URL.
            webView.loadDataWithBaseURL("https://localhost/", responseHtml, "text/html", "utf-8", null);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.e(null, "CriteoLoader > doRequestAD : setADView Exception : " + e.getMessage());
        }
        return false;
    }

    /**
     * Bridge from requestAd to showAdView; criteoSlot is null whenever success is false.
     */
    interface LoadCallback{
        void onLoadAD(boolean success, CriteoSlot criteoSlot);
    }
    /**
     * Calls back once per request: synchronously when the request body is null or setup throws,
     * otherwise from the Volley response or error listener.
     */
    private void requestAd(String zoneid, String impid, final LoadCallback callback) {
        final JSONObject jsonObject = buildRequest(zoneid, impid);
        if(jsonObject == null) {
            LogUtil.e(null, "CriteoLoader > doRequestAD : jsonObject == null");

            if(callback != null) callback.onLoadAD(false, null);

            return;
        }
        try {
            LogUtil.e(null, "CriteoLoader > doRequestAD > SEND : " + jsonObject.toString());
            // The endpoint goes through CoreManager.getServerUrl, which receives the bidder URL
            // with its profile id as its argument.
            String request_url = CoreManager.getInstance(context2).getServerUrl("https://bidder.criteo.com/cdb?profileId=198");

            LogUtil.e(null, "CriteoLoader > doRequestAD > request_url : " + request_url);

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    request_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e(null, "CriteoLoader > doRequestAD > RES Org : " + response);

                            try {
                                JSONObject v = new JSONObject(response);

                                // A missing slots array, an empty array or malformed JSON throws
                                // here and falls through to the failure callback below; only the
                                // first slot is ever used.
                                JSONArray responseSlotArray = v.getJSONArray("slots");
                                JSONObject slotObject = null;
                                if (responseSlotArray != null) {
                                    slotObject = responseSlotArray.getJSONObject(0);
                                }
                                if (slotObject != null) {
                                    Gson gson = new Gson();
                                    // Gson fills CriteoSlot fields by matching JSON names, and
                                    // absent keys stay null or zero; renderAd falls back to
                                    // displayurl when creative is empty.
                                    CriteoSlot rankListResult = gson.fromJson(slotObject.toString(), CriteoSlot.class);

                                    if(callback != null) callback.onLoadAD(true, rankListResult);
                                    LogUtil.e(null, "CriteoLoader > doRequestAD > load success");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(callback != null) callback.onLoadAD(false, null);
                            LogUtil.e(null, "CriteoLoader > doRequestAD > load failed");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) callback.onLoadAD(false, null);
                            LogUtil.e(null, "CriteoLoader > doRequestAD > onErrorResponse : " + error.getMessage());
                        }
                    }) {

                @Override
                public byte[] getBody() {
                    // Overrides getBody so the POST carries the JSON text; String.getBytes uses
                    // the platform default charset, which is UTF-8 on Android.
                    return jsonObject.toString().getBytes();
                }
            };
            RequestManager2 requestManager = RequestManager2.getInstace(context2);
            requestManager.addRequest(request, false);
        }catch(Exception e) {
            e.printStackTrace();

            if (callback != null) callback.onLoadAD(false, null);
            LogUtil.e(null, "CriteoLoader > doRequestAD > Exception : "+e.getMessage());
        }
    }
    /**
     * Returns null if any put fails, which requestAd treats as an immediate failure. Otherwise the
     * object has publisher.bundleid, user with deviceid, deviceidtype GAID and deviceos android,
     * and a slots array with a single slot at index 0 holding impid and zoneid.
     */
    private JSONObject buildRequest(String zoneid, String impid) {
        JSONObject criteoRequests = new JSONObject();

        try {
            JSONObject publisher = new JSONObject();
            publisher.put("bundleid", context2.getPackageName());
            criteoRequests.put("publisher", publisher);

            JSONObject user = new JSONObject();
            user.put("deviceid", KeywordADManager.getInstance(context2).getGoogleAdId());
            user.put("deviceidtype", "GAID");
            user.put("deviceos", "android");
            criteoRequests.put("user", user);

            JSONArray slots = new JSONArray();

            JSONObject slot = new JSONObject();
            slot.put("impid", impid);
            slot.put("zoneid", zoneid);

            slots.put(0, slot);

            criteoRequests.put("slots", slots);

        } catch (Exception e) {
            criteoRequests = null;
            e.printStackTrace();
        }

        return criteoRequests;
    }

    /**
     * Receives true only when a slot was parsed and renderAd loaded it into the WebView.
     */
    public interface LoadListener {
        void onLoaded(boolean isSuccess);
    }

    /**
     * Swallows exceptions thrown by the listener, so release still runs in the caller afterwards.
     */
    private void notifyListener(boolean isSuccess) {
        try {
            if (listener != null) {
                listener.onLoaded(isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gson fills this from the first slot of the bid response; renderAd reads only creative and
     * displayurl.
     */
    class CriteoSlot {
        public String creative;
        public String impid;
        public int width;
        public int height;
        public int zoneid;
        public int status;
        public float cpm;
        public String displayurl;
    }
}
