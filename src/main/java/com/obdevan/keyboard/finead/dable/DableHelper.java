/*
 * Requests one Dable ad over HTTP and either hands the parsed DableAD to the caller or renders it
 * into a container. Each public load or show method stores the callback, looks up the external IP
 * through CommonADUtil and then calls requestAd. requestAd builds the query URL with
 * buildRequestUrl, sends a GET through RequestManager2 and parses the first ad in the response.
 * With a container, the ad is inflated into a banner or wide-banner layout, its exposure log URL
 * is requested and the view is attached; without one, only the callback runs. Results reach the
 * caller only through notifyLoaded.
 */
package com.obdevan.keyboard.finead.dable;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.PicassoCallback;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class DableHelper {
    /**
     * Page opened when the logo of a rendered ad is tapped.
     */
    public static final String AD_INFO_URL = "https://dable.io/advertising";
    /**
     * Passed to CoreManager.getServerUrl to obtain the base of every ad request URL.
     */
    private static final String API_URL = "https://api.dable.io/ads";

    public interface DableCallback {
        void onAdLoaded(boolean loaded, DableAD dableAD);
    }

    /**
     * These values select both the layout and the pixel_ratio parameter; any value other than
     * AD_TYPE_WIDEBANNER is treated as a banner.
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_WIDEBANNER = 2;

    Context context;
    /**
     * Replaced on every load or show call, so when two requests overlap, both results are
     * delivered to the most recent callback.
     */
    DableCallback callback;
    /**
     * Filled by the IP lookup before each request and added to the URL as ip_addr when not empty.
     */
    String clientIp;
    private AdConfig.Dable config;
    /**
     * Sent as the channel parameter; an empty or null value falls back to keyboard_banner.
     */
    String channel;

    public DableHelper(Context context, AdConfig.Dable config, String channel) {
        this.context = context;
        this.config = config;
        this.channel = channel;
    }

    /**
     * Fires a GET to the ad's exposure log link and only logs the outcome; a null ad or an empty
     * link is ignored.
     */
    public void doSendExposure(final DableAD dableAD) {
        if (dableAD == null)
            return;

        final String request_url = dableAD.exposelog_link;

        if (TextUtils.isEmpty(request_url))
            return;

        // Method 0 is Volley's GET.
        StringRequest jPostRequest = new StringRequest(0,
                request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        LogUtil.e("DableHelper", "doSendExposure RES Org : " + res);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 일단 로그만 남김
                        LogUtil.e("DableHelper", "doSendExposure onErrorResponse : " + error.getMessage());
                    }
                }) {

        };
        RequestManager2.getInstace(context).addRequest(jPostRequest, false);
    }

    /**
     * Fetches the ad without rendering it; the caller receives the DableAD in the callback and
     * draws it itself.
     */
    public void loadBanner(DableCallback callback) {
        this.callback = callback;

        // A missing config fails at once, with no IP lookup and no network call.
        if (config == null) {
            notifyLoaded(false, null);
            return;
        }

        // The request waits until the external IP is known, so that it can be included in the URL.
        CommonADUtil.getExternalIP(context, new CommonADUtil.IpLoadListener() {
            @Override
            public void onLoad(String clientIp) {
                DableHelper.this.clientIp = clientIp;
                requestAd(null, AD_TYPE_BANNER);
            }
        });
    }

    /**
     * Same as loadBanner, but requests the wide-banner type, which adds pixel_ratio=2 to the URL.
     */
    public void loadWideBanner(DableCallback callback) {
        this.callback = callback;

        if (config == null) {
            notifyLoaded(false, null);
            return;
        }

        CommonADUtil.getExternalIP(context, new CommonADUtil.IpLoadListener() {
            @Override
            public void onLoad(String clientIp) {
                DableHelper.this.clientIp = clientIp;
                requestAd(null, AD_TYPE_WIDEBANNER);
            }
        });
    }

    /**
     * Fetches a banner ad and renders it into the container once the response arrives.
     */
    public void showBanner(ViewGroup container, DableCallback callback) {
        this.callback = callback;

        if (config == null) {
            notifyLoaded(false, null);
            return;
        }

        CommonADUtil.getExternalIP(context, new CommonADUtil.IpLoadListener() {
            @Override
            public void onLoad(String clientIp) {
                DableHelper.this.clientIp = clientIp;
                requestAd(container, AD_TYPE_BANNER);
            }
        });

    }

    /**
     * Wide-banner counterpart of showBanner: the wide layout is inflated and pixel_ratio=2 is
     * sent.
     */
    public void showWideBanner(ViewGroup container, DableCallback callback) {
        this.callback = callback;

        if (config == null) {
            notifyLoaded(false, null);
            return;
        }

        CommonADUtil.getExternalIP(context, new CommonADUtil.IpLoadListener() {
            @Override
            public void onLoad(String clientIp) {
                DableHelper.this.clientIp = clientIp;
                requestAd(container, AD_TYPE_WIDEBANNER);
            }
        });
    }

    /**
     * A null container means load only; a non-null container means inflate the ad and attach it.
     */
    private void requestAd(ViewGroup container, final int adType) {
        String request_url = buildRequestUrl(adType);

        // buildRequestUrl returns null when building throws, and that ends here as a failed load.
        if (TextUtils.isEmpty(request_url)) {
            notifyLoaded(false, null);
            return;
        }

        LogUtil.e("DableHelper", "doADRequest request_url : " + request_url);

        final ViewGroup finalContainer = container;

        StringRequest jPostRequest = new StringRequest(0,
                request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        LogUtil.e("DableHelper", "doADRequest RES Org : " + res);

                        try {
                            // The body must be a JSON object whose result field holds the ad
                            // array; invalid JSON or a missing field throws into the catch below.
                            JSONObject error = new JSONObject(res);

                            Type listType = new TypeToken<List<DableAD>>() {
                            }.getType();
                            List<DableAD> dableAdList = new Gson().fromJson(error.getString("result"), listType);

                            // Only the first ad is used; an empty list throws here and is reported
                            // as a failure.
                            DableAD dableAD = dableAdList.get(0);

                            if (finalContainer != null) {
                                ResourceLoader rl = ResourceLoader.createInstance(context);
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                // Layouts and view ids are looked up by name through
                                // ResourceLoader, so the named resources must exist.
                                int banner = rl.layout.get("libkbd_customad_dable_banner");
                                int wideBanner = rl.layout.get("libkbd_customad_dable_wide_banner");

                                View view = inflater.inflate(adType == AD_TYPE_WIDEBANNER ? wideBanner : banner, null);

                                LogUtil.e("DableHelper", "doADRequest dableAD.thumbnail : " + dableAD.thumbnail);

                                // If binding the thumbnail throws, the icon is hidden and the rest
                                // of the ad still renders; a Picasso load error is only logged and
                                // leaves the icon in place.
                                try {
                                    ImageLoader.getPicasso(context).load(dableAD.thumbnail)
                                            .into((ImageView) view.findViewById(rl.id.get("iv_icon")), new PicassoCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    LogUtil.e("DableHelper", "doADRequest Picasso onSuccess()");
                                                }

                                                @Override
                                                public void onError() {
                                                    LogUtil.e("DableHelper", "doADRequest Picasso onError()");
                                                }

                                                @Override
                                                public void onError(Exception ex) {
                                                    LogUtil.e("DableHelper", "doADRequest Picasso onError() : " + ex.toString());

                                                }
                                            });

                                    int id = rl.id.get("iv_icon");
                                    view.findViewById(id).setOnClickListener(new LinkClickListener(context, dableAD.link));
                                } catch (Exception e) {
                                    view.findViewById(rl.id.get("iv_icon")).setVisibility(View.GONE);
                                    e.printStackTrace();
                                }

                                ((TextView) view.findViewById(rl.id.get("tv_title"))).setText(dableAD.title);
                                view.findViewById(rl.id.get("tv_title")).setOnClickListener(new LinkClickListener(context, dableAD.link));

                                // An empty description hides the detail line instead of showing a
                                // blank one.
                                if (!TextUtils.isEmpty(dableAD.description)) {
                                    ((TextView) view.findViewById(rl.id.get("tv_detail"))).setText(dableAD.description);
                                    view.findViewById(rl.id.get("tv_detail")).setOnClickListener(new LinkClickListener(context, dableAD.link));
                                } else {
                                    view.findViewById(rl.id.get("tv_detail")).setVisibility(View.GONE);
                                }

                                view.findViewById(rl.id.get("iv_logo")).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonADUtil.goLandingURL(context, Uri.parse(AD_INFO_URL));
                                    }
                                });

                                // Exposure is logged only for ads rendered here, before the view
                                // is attached; load-only requests leave this to the caller through
                                // the public doSendExposure.
                                doSendExposure(dableAD);

                                finalContainer.addView(view);
                            }

                            // Load-only requests also report success here, with the parsed ad.
                            notifyLoaded(true, dableAD);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyLoaded(false, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors from Volley report a failed load with no ad.
                        notifyLoaded(false, null);
                        LogUtil.e("DableHelper", "doADRequest onErrorResponse : " + error.getMessage());
                    }
                }) {

        };
        RequestManager2.getInstace(context).addRequest(jPostRequest, false);

    }

    /**
     * Example: service_id s1, ad id g1, public_key k1, an empty channel, Wi-Fi, client IP ip and
     * the wide type give
     * base/services/s1/users/g1/multi?public_key=k1&uid_type=ADID&channel=keyboard_banner&network=wifi&ip_addr=ip&pixel_ratio=2.
     */
    private String buildRequestUrl(int adType) {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append(CoreManager.getInstance(context).getServerUrl(API_URL));
            sb.append("/services/");
            sb.append(config.service_id);
            sb.append("/users/");
            // The Google advertising ID forms the user path segment, matching uid_type=ADID
            // further on.
            sb.append(KeywordADManager.getInstance(context).getGoogleAdId());
            sb.append("/multi");

            sb.append("?public_key=");
            sb.append(config.public_key);

            sb.append("&uid_type=");
            sb.append("ADID");

            sb.append("&channel=");
            if(TextUtils.isEmpty(channel)){
                sb.append("keyboard_banner");
            }
            else{
                sb.append(channel);
            }

            if (CommonADUtil.isWiFi(context))
                sb.append("&network=wifi");

            if (!TextUtils.isEmpty(clientIp)) {
                sb.append("&ip_addr=");
                sb.append(clientIp);
            }

            if (adType == AD_TYPE_WIDEBANNER) {
                sb.append("&pixel_ratio=2");
            }

            if (KeyboardEnvironment.ENABLE_LOG) {
                sb.append("&nolog=1");
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while reading the config or IDs yields null, which requestAd treats as
            // a failure.
            return null;
        }
    }

    /**
     * Callback exceptions are caught, so they cannot propagate out of the Volley listener or the
     * calling load method.
     */
    private void notifyLoaded(boolean loaded, DableAD dableAD) {
        try {
            if (callback != null) {
                callback.onAdLoaded(loaded, dableAD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the ad's landing link through CommonADUtil when the icon, title or detail text is
     * tapped.
     */
    class LinkClickListener implements View.OnClickListener {
        Context context;
        String link;

        public LinkClickListener(Context context, String link) {
            this.context = context;
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            CommonADUtil.goLandingURL(context, Uri.parse(link));
        }
    }
}
