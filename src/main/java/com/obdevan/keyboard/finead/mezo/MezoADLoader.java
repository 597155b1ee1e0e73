/*
 * Requests an ad over HTTP with Volley, draws it into views found in the stored container, and
 * reports success or failure to an AdLoadedListener. A show call stores the container and listener
 * first, because every view lookup goes through that container. The first response is either
 * rendered from its ad list or leads to a second SSP request, whose ad is shown as HTML in a
 * WebView or as an image. Impressions and clicks go out as GET requests whose results are only
 * logged. Calls share the listener, the last request key and the reward flag.
 */
package com.obdevan.keyboard.finead.mezo;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.api.CashAdViewLoaderListener;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.DeviceInfo;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gets the container field and context from KeywordAdBaseView; one instance handles one container
 * at a time and is reused across requests.
 */
public class MezoADLoader extends KeywordAdBaseView {

    /**
     * Request key of the last SSP click tracking sent, used to skip repeat tracking for the same
     * key; also passed to the click listener.
     */
    private String lastRequestKey = null;


    /**
     * Receives one result per request through notifyAdLoaded, on the handler's thread; a later
     * console error in an HTML ad can add a false after a true.
     */
    public interface AdLoadedListener {
        void onAdLoaded(boolean isAdLoaded);
    }

    public static final int AD_TYPE_BANNER = 0;
    public static final int AD_TYPE_FINISH = 2;

    /**
     * Only assigned after an SSP ad is shown, so it keeps its value until the next SSP success.
     */
    private boolean rewardGranted = false;
    private AdConfig.Mezo mezoConfig;

    private AdLoadedListener adListener;
    private CashAdViewLoaderListener loaderListener;

    /**
     * Built with no Looper argument, so results are posted to the looper of the thread that
     * constructed this loader.
     */
    private Handler mainHandler;

    /**
     * True only when the last shown SSP ad had a click address carrying a request key.
     */
    public boolean isReward() {
        return this.rewardGranted;
    }

    public void setCashAdViewLoaderListener(CashAdViewLoaderListener l) {
        loaderListener = l;
    }


    public MezoADLoader(Context context, AdConfig.Mezo config) {
        super(context);
        mezoConfig = config;

        mainHandler = new Handler();
    }

    /**
     * 배너 광고 (default)
     */
    public void showAdView(ViewGroup rootView, AdLoadedListener l) {
        LogUtil.e("Mezo", "showAdView");
        // The container must be set before the request, since the show methods look up ll_bg,
        // iv_ad and wv_ad inside it.
        this.container = rootView;
        adListener = l;
        requestAdView(AD_TYPE_BANNER);
    }

    /**
     * 종료화면
     */
    public void showFinishAdView(ViewGroup rootView, AdLoadedListener l) {
        LogUtil.e("Mezo", "showFinishAdView");
        this.container = rootView;
        adListener = l;
        requestAdView(AD_TYPE_FINISH);
    }

    /**
     * 임프레션 전송요청
     */
    private void sendImpression(String imp_url) {
        LogUtil.e("Mezo", "doImpression : " + imp_url);

        // Ends a redirect chain whose Location header is missing or empty.
        if (TextUtils.isEmpty(imp_url))
            return;

        StringRequest request = new StringRequest(Request.Method.GET,
                imp_url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responseStr) {
                        LogUtil.e("Mezo", "doImpression onResponse : " + responseStr);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e("Mezo", "doImpression onErrorResponse : " + volleyError.toString());

                        try {
                            // If the error has no network response, this lookup throws and is
                            // caught below, so nothing is retried.
                            int networkStatusCode = volleyError.networkResponse.statusCode;
                            LogUtil.e("Mezo", "doSendTracking volleyError : " + networkStatusCode);
                            LogUtil.e("Mezo", "doSendTracking volleyError : " + volleyError.networkResponse.headers.get("Location"));
                            // 301, 302, 303 Redirection
                            if (301 == networkStatusCode || networkStatusCode == 302 || networkStatusCode == 303
                                    ) {
                                // Each redirect starts a new GET to the Location value with the
                                // same handling, so a chain of redirects is followed hop by hop.
                                String redirect_url = volleyError.networkResponse.headers.get("Location");
                                sendImpression(redirect_url);
                                return;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
        };
        RequestManager2.getInstace(context).addRequest(request, false);
    }

    /**
     * 자사광고일때 SSP 실 트래킹 주소
     */
    private void sendSSPTracking(String ssp_click)
    {
        LogUtil.e("Mezo", "doSendSSPTracking");

        if (TextUtils.isEmpty(ssp_click)) {
            LogUtil.e("Mezo", "doSendSSPTracking ssp_click is null ::: return");
            return;
        }
        // Keys are compared ignoring case; a click address without i_request_key yields null.
        String request_key = extractRequestKey(ssp_click);

        LogUtil.e("Mezo", "doSendSSPTracking request_key ::: " + request_key);

        // Example: last key k1 and a new click with k1 sends nothing, while k2 sends and becomes
        // the new last key. A null key never matches, so it is always sent and then stored as
        // null.
        if (TextUtils.isEmpty(lastRequestKey) || !lastRequestKey.equalsIgnoreCase(request_key))
        {
            lastRequestKey = request_key;
            sendImpression(ssp_click);
        }
    }

    /**
     * 메조 광고요청 (자사광고 포함)
     *
     * @param ad_type 배너, 종료화면
     */
    private void requestAdView(final int ad_type) {

        LogUtil.e("Mezo", "requestAdViewByAPI");

        // Returns null when the config lacks a media, publisher or section code; the listener then
        // hears false without any network call.
        StringBuilder request_url = buildRequestParams(mezoConfig, ad_type);
        if (request_url == null)
        {
            LogUtil.e("Mezo", "requestAdViewByAPI invalid param : return");
            notifyAdLoaded(false);
            return;
        }

        String request_url_str = CoreManager.getInstance(context).getServerUrl("https://mtag.mman.kr/get_ad.mezzo/?"+request_url.toString());

        LogUtil.e("Mezo", "requestAdViewByAPI request_url : " + request_url_str);

        StringRequest request = new StringRequest(Request.Method.GET,
                request_url_str,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responseStr) {
                        LogUtil.e("Mezo", "requestAdViewByAPI onResponse : " + responseStr);

                        boolean result = false;
                        // An empty body falls through to the failure report below.
                        if (!TextUtils.isEmpty(responseStr)) {
                            MezoADResponse responseObj = null;
                            try {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                Gson gson = new Gson();
                                // The adsinfo field is itself parsed as the response; if it is
                                // missing, getString throws and the catch leads to failure.
                                responseObj = gson.fromJson(jsonObject.getString("adsinfo"), MezoADResponse.class);

                                // Checked before error_code, because SSP is also used for
                                // ERROR_NO_AD and house-ad successes; the SSP request then owns
                                // the final report, hence the return.
                                if (responseObj.isAvailableSSP())
                                {
                                    requestAdViewBySSP(responseObj);
                                    return;
                                }

                                if (responseObj.error_code == MezoADResponse.SUCCESS) {
                                    // A SUCCESS code without any ad that can be drawn still counts
                                    // as failure.
                                    if (hasLiveAd(responseObj))
                                    {
                                        result = true;
                                        LogUtil.e("Mezo", "requestAdViewByAPI success");
                                        notifyAdLoaded(true);
                                    }
                                } else {
                                    LogUtil.e("Mezo", "requestAdViewByAPI failed : " + MezoADResponse.getErrorMsg(responseObj.error_code));
                                }
                            } catch (Exception e) {
                                LogUtil.e("Mezo","requestAdViewByAPI ERROR exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // One failure report covers an empty body, a parse error, a non-success
                        // code and an ad that could not be shown.
                        if (!result) {
                            notifyAdLoaded(false);       // 실패
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e("Mezo", "requestAdViewByAPI onErrorResponse : " + volleyError.getMessage());
                        notifyAdLoaded(false);       // 실패
                    }
                }) {
        };
        RequestManager2.getInstace(context).addRequest(request, false);
    }

    /**
     * 접수정보에 표시 가능한 광고가 있는 경우
     */
    private boolean hasLiveAd(MezoADResponse responseObj)
    {
        // A null list or an ad_count of zero or less means nothing to draw, even if the list holds
        // entries.
        if ((responseObj == null) || (responseObj.ad == null) || (responseObj.ad_count <= 0)) {
            LogUtil.e("Mezo", "ad_count is 0 ::: return");
            return false;
        }

        // Ads are tried in order and the first that is live and draws without error ends the loop;
        // later ads are not tried.
        for (MezoADData adData : responseObj.ad) {

            // 정상접수된 광고중에 하나라도 유효한게 있으면 표시
            if (adData.isLiveAD() && showApiAd(adData)) {
                return true;
            }
        }
        return false;
    }


    private ImageView loadAdImage(String img_path)
    {
        // Looks up the iv_ad id by name through ResourceLoader rather than R constants, and
        // searches only inside the container.
        int id_iv_ad = ResourceLoader.createInstance(context).id.get("iv_ad");

        ImageView mIvAd = (ImageView) container.findViewById(id_iv_ad);

        mIvAd.setVisibility(View.VISIBLE);
        try {
            // The Picasso load runs asynchronously, so this catch only covers errors raised while
            // starting it; a later download failure leaves the view visible.
            ImageLoader.getPicasso(context).load(img_path).into(mIvAd);
        } catch (Exception e) {
            mIvAd.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // Returned even when hidden, so callers can always attach a click listener.
        return mIvAd;
    }

    /**
     * 자사광고 SSP로 다시 실시간광고 요청
     */
    private void requestAdViewBySSP(final MezoADResponse apiResposne) {
        LogUtil.e("Mezo", "requestAdViewBySSP");

        // Passes 1, which is neither banner nor finish, so only the base parameters are built,
        // with no request id, size or product fields.
        StringBuilder request_url = buildRequestParams(mezoConfig, 1);
        if (request_url == null)
        {
            LogUtil.e("Mezo", "requestAdViewBySSP invalid param : return");
            notifyAdLoaded(false);       // 실패
            return;
        }

        String request_url_str = CoreManager.getInstance(context).getServerUrl("https://ssp.meba.kr/ssp.mezzo/?"+request_url.toString());

        LogUtil.e("Mezo", "requestAdViewBySSP request_url : " + request_url_str);

        StringRequest request = new StringRequest(Request.Method.GET,
                request_url_str,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String responseStr) {
                        LogUtil.e("Mezo", "requestAdViewBySSP onResponse : " + responseStr);

                        boolean result = false;
                        if (!TextUtils.isEmpty(responseStr)) {
                            MezoSSPADData responseObj = null;
                            try {
                                Gson gson = new Gson();
                                responseObj = gson.fromJson(responseStr, MezoSSPADData.class);

                                // The SSP's own code is checked first; only if it failed does the
                                // first response's code decide between giving up and falling back
                                // to its house ads.
                                if (responseObj.error_code == MezoADResponse.SUCCESS) {
                                    // 성공시에만 리워드 부여
                                    result = showSSPAd(responseObj);
                                    if (result) {
                                        try {
                                            String requestKey = extractRequestKey(responseObj.ssp_click);
                                            // A click address whose query holds i_request_key=k1
                                            // grants the reward; without that parameter the flag
                                            // becomes false.
                                            rewardGranted = !TextUtils.isEmpty(requestKey);
                                            LogUtil.e("Mezo", "requestAdViewBySSP isReward : "+rewardGranted);
                                        } catch (Exception e) {
                                            LogUtil.printStackTrace(e);
                                        }
                                        notifyAdLoaded(true);
                                        LogUtil.e("Mezo", "requestAdViewBySSP success");
                                    }
                                } else if (apiResposne.error_code == MezoADResponse.ERROR_NO_AD) {
                                    LogUtil.e("Mezo", "requestAdViewBySSP failed : " + MezoADResponse.getErrorMsg(apiResposne.error_code));
                                } else if (apiResposne.error_code == MezoADResponse.SUCCESS
                                        && apiResposne.ad_type == MezoADResponse.AD_TYPE_HOUSE) {
                                    // House-ad fallback: the ads from the first response are drawn
                                    // as if the SSP step had not happened.
                                    if (hasLiveAd(apiResposne))
                                    {
                                        result = true;
                                        notifyAdLoaded(true);
                                        LogUtil.e("Mezo", "requestAdViewByAPI from SSP success");
                                        // Returns here so the shared failure check below is
                                        // skipped; result is already true.
                                        return;
                                    }
                                } else {
                                    LogUtil.e("Mezo", "requestAdViewBySSP failed : " + MezoADResponse.getErrorMsg(responseObj.error_code));
                                }
                            } catch (Exception e) {
                                LogUtil.e("Mezo","requestAdViewBySSP ERROR exception : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // Also reached when showSSPAd returns false on a SUCCESS code, e.g. for an
                        // unknown code_type.
                        if (!result) {
                            notifyAdLoaded(false);       // 실패
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e("Mezo", "requestAdViewBySSP onErrorResponse : " + volleyError.getMessage());
                        notifyAdLoaded(false);       // 실패
                    }
                }) {
        };
        RequestManager2.getInstace(context).addRequest(request, false);
    }


    private String extractRequestKey(String ssp_click)
    {
        String result = null;
        try {
            Uri uri = Uri.parse(ssp_click);
            // Uri.parse does not validate, so a malformed address usually gives null here instead
            // of reaching the catch.
            result = uri.getQueryParameter("i_request_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * SSP 광고 표시
     */
    private boolean showSSPAd(final MezoSSPADData responseObj) {
        try {
            // code_type picks the source: 0 draws the html field, 2 draws adm, 1 draws an image;
            // any other value returns false.
            if (responseObj.code_type == 0 || responseObj.code_type == 2) {
                if (responseObj.code_type == 0)
                {
                    // HTML
                    showHtmlAd(responseObj.html, responseObj.ssp_click);
                }else
                {
                    // HTML.js
                    showHtmlAd(responseObj.adm, responseObj.ssp_click);
                }
                // For HTML ads only the SSP impression is sent, while image ads also send the DSP
                // impression.
                sendImpression(responseObj.ssp_imp);
                return true;

            }else if (responseObj.code_type == 1)
            {
                // IMAGE
                ImageView mIvAd = loadAdImage(responseObj.img_path);
                sendImpression(responseObj.ssp_imp);    // SSP(메조) 임프레션 주소
                sendImpression(responseObj.dsp_imp);    // 2개의 임프레션 주소 모두 호출
                mIvAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order on click: open the landing page, send SSP click tracking once per
                        // request key, send the DSP click with redirect following, then tell the
                        // listener.
                        CommonADUtil.goLandingURL(context, Uri.parse(responseObj.landing_url));
                        sendSSPTracking(responseObj.ssp_click);     // 실제 트래킹 주소로 call
                        sendImpression(responseObj.dsp_click);
                        onAdClick();
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean showApiAd(final MezoADData responseObj)
    {
        // False here makes hasLiveAd move on to the next ad.
        if (responseObj == null) return false;

        try {
            int id_ll_bg = ResourceLoader.createInstance(context).id.get("ll_bg");


            LinearLayout ll_bg = (LinearLayout) container.findViewById(id_ll_bg);
            // Any exception in this block, such as a missing ll_bg view, is caught and returns
            // false, so hasLiveAd can try the next ad.
            ll_bg.setBackgroundColor(responseObj.getBGColor());

            if (responseObj.isHtmlAD()) {
                // Passes no click address, so clicks in an API HTML ad open the landing page and
                // call the listener, but sendSSPTracking returns at its empty check.
                showHtmlAd(responseObj.html, null);

            }else {

                loadAdImage(responseObj.img_path).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonADUtil.goLandingURL(context, Uri.parse(responseObj.click_api));

                        sendImpression(responseObj.click_tracking_api);
                        onAdClick();
                    }
                });
                // Sent right after the image load starts, not after it finishes; HTML ads from
                // this path send no impression here.
                sendImpression(responseObj.impression_api);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats an uncaught JavaScript syntax error in the ad page as a load failure, whatever was
     * reported earlier.
     */
    class ConsoleErrorChromeClient extends WebChromeClient
    {
        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            if (msg != null)
            {
                String message = msg.message();
                if (!TextUtils.isEmpty(message) && message.contains("Uncaught SyntaxError"))
                    notifyAdLoaded(false);
            }
            // The result from WebChromeClient is returned unchanged, so the message is still
            // handled as the default client handles it.
            return super.onConsoleMessage(msg);
        }
    }

    private void showHtmlAd(String html, final String ssp_click) {
        LogUtil.e("Mezo", "showHtmlADView : " + html);
        int id_wv_ad = ResourceLoader.createInstance(context).id.get("wv_ad");

        final WebView wv_ad = (WebView) container.findViewById(id_wv_ad);
        // The WebView is reused across ads; each call replaces its chrome client, page client and
        // content.
        wv_ad.setVisibility(View.VISIBLE);

        wv_ad.setWebChromeClient(new ConsoleErrorChromeClient());

        wv_ad.getSettings().setJavaScriptEnabled(true);

        // The WebResourceRequest overload of shouldOverrideUrlLoading exists only from API 24, so
        // older devices get the String overload with the same body.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wv_ad.setWebViewClient(new WebViewClient() {
                @TargetApi(android.os.Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    try {
                        CommonADUtil.goLandingURL(context, request.getUrl());
                        LogUtil.e("Mezo", "showHtmlADView : " + request.getUrl());

                        sendSSPTracking(ssp_click);     // 실제 트래킹 주소로 call
                        onAdClick();
                        // Returning true stops the WebView from navigating, so every link the ad
                        // follows opens through goLandingURL instead.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the WebView load the address itself when opening the
                    // landing page threw.
                    return false;
                }
            });
        } else {
            wv_ad.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    try {
                        CommonADUtil.goLandingURL(context, Uri.parse(url));

                        sendSSPTracking(ssp_click);     // 실제 트래킹 주소로 call
                        onAdClick();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        // A fixed https base address gives relative resources and scripts in the ad markup a
        // secure origin to resolve against.
        wv_ad.loadDataWithBaseURL("https://localhost/", html, "text/html", "utf-8", null);

    }

    /**
     * 메조 API요청 파라미터 생성
     *
     * @param ad_type 배너, 종료화면 (그 외에는 기본 파라미터만)
     * @return 설정이 유효하지 않으면 null
     */
    private StringBuilder buildRequestParams(final AdConfig.Mezo config, final int ad_type) {
        StringBuilder params = null;

        // Any missing code makes this method return null, which each caller reports as a failed
        // load.
        if (config == null
                || TextUtils.isEmpty(config.media_code)
                || TextUtils.isEmpty(config.publisher_code)
                || TextUtils.isEmpty(config.section_code))
            LogUtil.e("Mezo", "doRequestAD : AdConfig is null");
        else {

            String e_version = "2";

            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

            String googleADID = KeywordADManager.getInstance(context).getGoogleAdId();

            params = new StringBuilder();

            params.append("e_version").append("=").append(e_version);
            params.append("&a_publisher").append("=").append(config.publisher_code);
            params.append("&a_media").append("=").append(config.media_code);
            params.append("&a_section").append("=").append(config.section_code);
            params.append("&i_response_format").append("=").append("json");
            params.append("&i_rich_flag").append("=").append("0");
            params.append("&d_used_type").append("=").append("api");
            // The ad id is encoded here but appended raw to i_request_id below.
            params.append("&d_adid").append("=").append(Uri.encode(googleADID));
            params.append("&d_osv").append("=").append(Uri.encode(Build.VERSION.RELEASE));
            params.append("&d_app_name").append("=").append(Uri.encode(ResourceLoader.createInstance(context).getmAppName()));
            params.append("&d_screen").append("=").append("1");
            params.append("&d_maker").append("=").append(Uri.encode(deviceInfo.device_brand));
            params.append("&d_model").append("=").append(Uri.encode(deviceInfo.device_model));

            if (ad_type == AD_TYPE_BANNER || ad_type == AD_TYPE_FINISH) {
                // The request id is the millisecond clock value followed directly by the ad id
                // with no separator; time 1234 and id ab give 1234ab.
                params.append("&i_request_id").append("=").append(System.currentTimeMillis()).append(googleADID);
                params.append("&i_product_type").append("=").append("1");
                if (ad_type == AD_TYPE_FINISH)
                {
                    params.append("&i_product_attr").append("=").append("3");
                    params.append("&i_product").append("=").append("19");
                    params.append("&i_inter_multi").append("=").append("N");
                    // The finish screen asks for a 640 by 960 unit, the banner for 320 by 50.
                    params.append("&i_banner_w").append("=").append(640);
                    params.append("&i_banner_h").append("=").append(960);

                }else if (ad_type == AD_TYPE_BANNER) {
                    params.append("&i_product_attr").append("=").append("1");
                    params.append("&i_product").append("=").append("1");
                    params.append("&i_banner_w").append("=").append("320");
                    params.append("&i_banner_h").append("=").append("50");
                }

                params.append("&i_pkg_ag_flag").append("=").append("0");
                params.append("&d_os_index").append("=").append("3");
                params.append("&d_app_id").append("=").append(context.getPackageName());
                String version = null;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the version lookup fails, StringBuilder appends the text null here.
                params.append("&d_app_ver").append("=").append(version);
                // Wi-Fi is sent as 2; otherwise the mobile network type is mapped by
                // getNetworkCode.
                params.append("&d_network_index").append("=").append(CommonADUtil.isWiFi(context)? "2" : getNetworkCode(context));
                params.append("&d_carrier").append("=").append(Uri.encode(deviceInfo.operatorName));
                params.append("&d_w").append("=").append(deviceInfo.mScreenWidth);
                params.append("&d_h").append("=").append(deviceInfo.mScreenHeight);
                params.append("&d_densty").append("=").append(deviceInfo.screen_density);
                params.append("&d_orientation").append("=").append("1");
                params.append("&d_language").append("=").append(LocaleUtil.getLanguageCode());
            }

        }

        return params;
    }


    private void notifyAdLoaded(final boolean result)
    {
        try {
            // Posting keeps the listener call off the Volley callback, and adListener is read when
            // the task runs, so the most recent listener receives it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null)
                        adListener.onAdLoaded(result);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void onAdClick() {
        if (loaderListener != null) {
            // A null key is sent as an empty string, e.g. for an API ad clicked before any SSP
            // tracking; otherwise the key from the last SSP click tracking is sent.
            if (lastRequestKey == null)
                lastRequestKey = "";
            loaderListener.onMezoADClick(lastRequestKey);
        }
    }

    private int getNetworkCode(Context ctx) {

        // Reads the current mobile data network type from TelephonyManager.
        int ret = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();

        // Example: EDGE gives 4, HSPA gives 5, LTE gives 6, and any type not listed, including
        // unknown, gives 0.
        switch (ret) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                ret = 5;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = 6;
                break;
            default:
                ret = 0;
                break;
        }

        return ret;
    }
}
