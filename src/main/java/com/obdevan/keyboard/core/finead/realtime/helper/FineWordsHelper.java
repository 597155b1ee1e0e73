/*
 * Fetches keyword-matched ads from a remote ad server and hands them to callers either as parsed
 * ad data or as banner views ready to show. requestAD checks the platform config and the request,
 * then sends ad type 1 to requestCpiAd and type 2 to requestCpcAd. Each of those builds a GET
 * query, queues a Volley string request, parses the "ads" array into RKAData items and answers
 * through reportResult, which turns an empty item list into a failure. showBanner rebuilds a
 * one-ad request from the last keyword ad plus a JSON config, then binds the first returned ad
 * into an inflated banner layout. showBannerCPCHtml is a separate path: it serves a cached HTML ad
 * when present, otherwise fetches the external IP, posts a JSON body through Retrofit, shows the
 * returned markup in a web view and caches it. Two fields are shared across calls: adConfig,
 * written by requestAD and read while the query is built, and externalIp, written by the IP
 * callback just before buildAdRequestJson reads it.
 */
package com.obdevan.keyboard.core.finead.realtime.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.core.finead.realtime.RKADDB;
import com.obdevan.keyboard.core.finead.realtime.AdResultListener;
import com.obdevan.keyboard.core.finead.realtime.RKADManager;
import com.obdevan.keyboard.core.finead.realtime.data.RKADRequest;
import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.core.finead.realtime.data.RKAData;
import com.obdevan.keyboard.core.finead.realtime.data.RKAdConfig;
import com.obdevan.keyboard.finead.data.ADCache;
import com.obdevan.keyboard.finead.data.FineWordsCPCHtmlAD;
import com.obdevan.keyboard.finead.data.FineWordsCPCHtmlResponse;
import com.obdevan.keyboard.finead.AdLoadListener;
import com.obdevan.keyboard.finead.keyword.view.AutoResizeTextView;
import com.obdevan.keyboard.finead.util.ADCacheManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.finead.view.FineADWebview;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.PicassoCallback;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Relies on the context passed through the constructor to BaseADHelper for every manager, loader
 * and inflation call below.
 */
public class FineWordsHelper extends BaseADHelper {
    /**
     * Ad types this helper serves. requestAD treats 1 as a CPI ad and 2 as a CPC ad, and reports
     * any other value as a failure without a network call.
     */
    private int[] supportedAdTypes = new int[]{1, 2};
    /**
     * Last config passed to requestAD. requestCpcAd and requestCpiAd read its keys synchronously
     * while building the query string, so a later requestAD only affects queries built after it.
     */
    private RKAdConfig.PlatformConfig adConfig;

    /**
     * Callers get onLoaded(false, null) on early failures; on success the view is the banner or
     * the web view container, ready to attach.
     */
    public interface LoadListener {
        void onLoaded(boolean isSuccess, final View view);
    }

    public FineWordsHelper(Context context) {
        super(context);
    }

    /**
     * Reports a failure with no response, so reportResult passes false straight to the listener.
     */
    private void reportFailure(AdResultListener resultListener, RKADRequest rkadRequest) {
        reportResult(resultListener, false, null);
    }

    /**
     * 마지막 키워드 광고 정보로 요청을 만든다.
     *
     * @return 마지막 키워드 광고가 없으면 null
     */
    public RKADRequest getRKADRequest() {
        // Copies type, request type, keyword and category from the last keyword ad kept by
        // CoreManager, so showBanner asks again for the same kind of ad.
        RKADRequest rkadRequest = new RKADRequest();
        RKADResponse rkadResponse = CoreManager.getInstance(context).getLastKeywordAD();
        if (rkadResponse == null) {
            return null;
        }
        rkadRequest.ad_type = rkadResponse.ad_type;
        rkadRequest.request_type = rkadResponse.request_type;
        rkadRequest.keyword = rkadResponse.keyword;
        rkadRequest.rkad_category = rkadResponse.rkad_category;
        // An adCount of 1 is sent as count=1 and also stops the parse loop after the first kept
        // ad, which is the only one bindBannerView uses.
        rkadRequest.adCount = 1;
        return rkadRequest;
    }

    /**
     * @param configStr JSON 형식의 설정 문자열
     * @return 파싱 실패 시 null
     */
    public RKAdConfig.PlatformConfig getRequestConfig(final String configStr) {
        // Every key is required. A missing key, a non-numeric platformRatio or malformed JSON
        // throws inside the try and the method returns null, which showBanner reports as a
        // failure; extra keys are ignored.
        try {
            RKAdConfig.PlatformConfig adConfig = new RKAdConfig.PlatformConfig();
            final JSONObject jsonObject = new JSONObject(configStr);
            adConfig.platformRatio = jsonObject.getInt("platformRatio");
            adConfig.appKey = jsonObject.getString("appKey");
            adConfig.appSubKey = jsonObject.getString("appSubKey");
            adConfig.exposureType = jsonObject.getString("exposureType");
            return adConfig;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    @Override
    public boolean isSupportADType(int adType) {
        // Linear scan over supportedAdTypes. With the two entries present, 1 and 2 return true and
        // every other value, including 0 and negatives, returns false.
        boolean isSupported = false;
        for (int supportedAdType : supportedAdTypes) {
            if (supportedAdType == adType) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    /**
     * Failures found here are reported synchronously on the calling thread. A successful dispatch
     * reports later from the network callback of the chosen request method.
     */
    public void requestAD(final RKAdConfig.PlatformConfig adConfig, final RKADRequest rkadRequest, final AdResultListener resultListener) {
        try {
            // The field is shared by every request on this helper and is overwritten here before
            // any check. The listener goes along with its request, so a result still in flight
            // reaches the listener of the request it answers.
            this.adConfig = adConfig;
            // Checked before the request, so a missing config is the failure reported even when
            // rkadRequest is also null.
            if (this.adConfig == null) {
                LogUtil.e("FineWordsHelper", "AdConfig is not yet ::: return");
                reportResult(resultListener, false, null);
                return;
            }

            if (rkadRequest == null) {
                LogUtil.e("FineWordsHelper", "rkadRequest is null ::: return");
                reportResult(resultListener, false, null);
                return;
            }

            // Because supportedAdTypes holds only 1 and 2, a supported type always matches one of
            // the two branches.
            if (isSupportADType(rkadRequest.ad_type)) {
                if (rkadRequest.ad_type == 1) {
                    // cpi
                    requestCpiAd(rkadRequest, resultListener);
                } else if (rkadRequest.ad_type == 2) {
                    // cpc
                    requestCpcAd(rkadRequest, resultListener);
                }
            } else {
                LogUtil.e("FineWordsHelper", "Not Support ADType : " + rkadRequest.ad_type);
                reportResult(resultListener, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("FineWordsHelper", "requestAD exception : " + e.getMessage());
            reportResult(resultListener, false, null);
        }
    }

    /**
     * 마지막 키워드 광고로 배너를 만들어 전달한다.
     * @param listener
     * @param configStr
     */
    public void showBanner(LoadListener listener, String configStr) {
        final String rklabInitialAD_FINEWORDS = configStr;
        try {
            RKADRequest rkadRequest = getRKADRequest();
            final RKAdConfig.PlatformConfig adConfig = getRequestConfig(rklabInitialAD_FINEWORDS);
            // If either piece is missing, the call ends with onLoaded(false, null) before any
            // layout is inflated or request sent.
            if (rkadRequest == null || adConfig == null) {
                if (listener != null) {
                    listener.onLoaded(false, null);
                }
                return;
            }
            // Inflated before the request so the result callback can bind into the same view
            // instance it hands to the listener.
            final View view = ResourceLoader.createInstance(context).inflateLayout("libkbd_rkad_normal_banner_item");
            requestAD(adConfig, rkadRequest, new AdResultListener() {
                @Override
                public void onResult(boolean isSuccess, RKADResponse rkadResponse) {
                    // Binding runs even when isSuccess is false. A null response or an empty ad
                    // list makes bindBannerView catch the exception and return false, so the
                    // listener then receives false together with the unbound view, not null.
                    boolean result = bindBannerView(rkadResponse, view);
                    if (listener != null) {
                        listener.onLoaded(result, view);
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors from config parsing or inflation; the ad request itself reports
            // through the callback above.
            if (listener != null) {
                listener.onLoaded(false, null);
            }
            e.printStackTrace();
        }
    }

    /**
     * 캐시가 있으면 캐시된 광고를, 없으면 서버에서 HTML CPC 광고를 받아 보여준다.
     * @param adCacheKey
     * @param param
     */
    public void showBannerCPCHtml(String adCacheKey, String param, LoadListener listener) {

        // The pair (adCacheKey, param) is the same key written back after a successful fetch, so a
        // hit skips both the IP lookup and the POST. The listener is answered on both paths.
        try {
            // cache check
            ADCache adCache = ADCacheManager.getInstance(context).getADCacheData(adCacheKey, param);
            // A cached entry holds the ad as serialized by Gson when it was fetched. If reading or
            // deserializing it throws, the catch below lets the method fall through to a fresh
            // fetch.
            if (adCache != null) {
                String cacheValue = adCache.getValue();
                Gson gson = new Gson();
                FineWordsCPCHtmlAD cpcHtmlAD = gson.fromJson(cacheValue, FineWordsCPCHtmlAD.class);
                showCpcHtmlAd(cpcHtmlAD, listener);

                LogUtil.e("FineWordsHelper", "requestADCPCHtml > use cache");
                return;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // The external IP is fetched first because it goes into the device section of the request
        // body. It is stored in the shared externalIp field, which buildAdRequestJson reads, so
        // the assignment must come before the build.
        CommonADUtil.getExternalIP(context, new CommonADUtil.IpLoadListener() {
            @Override
            public void onLoad(String userIP) {
                externalIp = userIP;
                // A null or empty IP ends the call with a failure and no ad request.
                if (!TextUtils.isEmpty(externalIp)) {
                    try {
                        final JsonObject jsonObject = buildAdRequestJson();

                        // buildAdRequestJson returns null only when building the body threw.
                        if (jsonObject == null) {
                            LogUtil.e("FineWordsHelper", "requestADCPCHtml > " + param + " > loadADData : jsonObject == null");
                            if (listener != null) {
                                listener.onLoaded(false, null);
                            }
                            return;
                        }

                        LogUtil.e("FineWordsHelper", "requestADCPCHtml > " + param + " > loadADData SEND : " + jsonObject.toString());

                        // Lenient parsing lets the converter accept response JSON that strict Gson
                        // would reject. A new client and Retrofit instance are built for every
                        // uncached call, based on the URL that CoreManager.getServerUrl returns
                        // for the default.
                        Gson gson = new GsonBuilder().setLenient().create();
                        OkHttpClient client = new OkHttpClient();

                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(CoreManager.getInstance(context).getServerUrl("https://adserver.example/cpc/"))
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build();

                        // OKHTTP
                        FineWordsService fineWordsService = retrofit.create(FineWordsService.class);
                        // Posts the body to the "request" path relative to that base URL; the
                        // callbacks below run when the call completes.
                        Call<JsonObject> call = fineWordsService.doLoadAD(jsonObject);
                        call.enqueue(new Callback<JsonObject>() {
                            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

                                try {
                                    JsonObject responseJsonObject = response.body();
                                    if (responseJsonObject != null) {
                                        LogUtil.e("FineWordsHelper", "requestADCPCHtml > RES Org : " + responseJsonObject.toString());
                                        // A body without resultCode makes get return null and
                                        // getAsInt throw; the outer catch absorbs it and the
                                        // failure callback at the end runs.
                                        LogUtil.e("FineWordsHelper", "requestADCPCHtml > resultCode : " + responseJsonObject.get("resultCode").getAsInt());

                                        // Both the HTTP status and the body's own resultCode of
                                        // 200 are required; anything else falls through to the
                                        // failure callback.
                                        if (response.isSuccessful() && responseJsonObject.get("resultCode").getAsInt() == 200) {
                                            try {
                                                Gson gson = new Gson();
                                                FineWordsCPCHtmlResponse cpcHtmlResponse = gson.fromJson(responseJsonObject.getAsJsonObject("data"), FineWordsCPCHtmlResponse.class);
                                                // Only the first ad is used. An empty cpcAds list or
                                                // a missing data object throws, and the inner catch
                                                // absorbs it before the failure callback runs.
                                                FineWordsCPCHtmlAD cpcHtmlAD = cpcHtmlResponse.cpcAds.get(0);
                                                showCpcHtmlAd(cpcHtmlAD, listener);

                                                // cache 저장
                                                ADCacheManager.getInstance(context).setADCacheData(adCacheKey, param, gson.toJson(cpcHtmlAD), System.currentTimeMillis() + (cpcHtmlResponse.adCacheSec * 1000L));
                                                // The entry stored just above expires adCacheSec
                                                // seconds after now; for example, 300 gives now plus
                                                // 300000 ms. Returning here skips the failure
                                                // callback below.
                                                return;
                                            } catch (Exception e) {
                                                LogUtil.printStackTrace(e);
                                            }
                                        }
                                    } else {
                                        LogUtil.e("FineWordsHelper", "requestADCPCHtml > RES Org : responseJsonObject is null : " + response.code());
                                    }
                                } catch (Exception e) {
                                    LogUtil.printStackTrace(e);
                                }
                                // Reached for a null body, a non-200 result or any parse error,
                                // each ending with onLoaded(false, null).
                                if (listener!= null) {
                                    listener.onLoaded(false, null);
                                }
                            }
                            // Transport-level problems such as no connection or a timeout land
                            // here rather than in onResponse.
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (listener != null) {
                                    listener.onLoaded(false, null);
                                }
                                LogUtil.e("FineWordsHelper", "requestADCPCHtml > onErrorResponse : " + t.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        // Catches errors while building the client or enqueuing the call.
                        LogUtil.printStackTrace(e);
                        if (listener != null) {
                            listener.onLoaded(false, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoaded(false, null);
                    }
                    LogUtil.e("FineWordsHelper", "requestADCPCHtml > " + param + " > loadADData > can't external ip");
                }
            }
        });
    }

    /**
     * Builds the query by hand in a fixed order: appKey, optional appSubKey and exposureType,
     * keyword, count, language and country codes, then optional advertising id and installed
     * package list. Each optional part sits in its own try, so an error there only drops that
     * part. The count defaults to 5 when the request asks for 0 or fewer.
     */
    private void requestCpcAd(final RKADRequest rkadRequest, final AdResultListener resultListener) {
        try {
            final String appKey = this.adConfig.appKey;
            int adCount = 5;
            if (rkadRequest.adCount > 0) {
                adCount = rkadRequest.adCount;
            }
            final StringBuilder requestParam = new StringBuilder();
            requestParam.append("appKey=");
            requestParam.append(appKey);

            try {
                // These two values are appended as stored, without URL encoding, unlike the
                // keyword.
                if (!TextUtils.isEmpty(adConfig.appSubKey)) {
                    requestParam.append("&appSubKey=");
                    requestParam.append(adConfig.appSubKey);
                }
                if (!TextUtils.isEmpty(adConfig.exposureType)) {
                    requestParam.append("&exposureType=");
                    requestParam.append(adConfig.exposureType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            requestParam.append("&keyword=");
            String keyword = rkadRequest.getSearchKeyword();
            LogUtil.e("FineWordsHelper", "requestCPCAD keyword : " + keyword);
            // Spaces are removed before UTF-8 percent-encoding, so "red shoes" is sent as
            // "redshoes". An empty keyword leaves "keyword=" with no value.
            if (!TextUtils.isEmpty(keyword)) {
                try {
                    requestParam.append(URLEncoder.encode(keyword.replaceAll(" ", ""), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            requestParam.append("&count=");
            requestParam.append(adCount);

            // 국가코드
            try {
                requestParam.append("&lcode=");
                requestParam.append(LocaleUtil.getLanguageCode());
                requestParam.append("&ccode=");
                requestParam.append(LocaleUtil.getCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CoreManager coreManager = CoreManager.getInstance(context);
                String googleAdId = coreManager.getGoogleAdId();
                if (!TextUtils.isEmpty(googleAdId)) {
                    requestParam.append("&googleAdId=");
                    requestParam.append(googleAdId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Appended as stored when present; the list text comes from RKADDB.
                String installedPackages = RKADDB.getInstance(context).getShoppingAppList();
                if (!TextUtils.isEmpty(installedPackages)) {
                    requestParam.append("&installedPackages=");
                    requestParam.append(installedPackages);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getServerUrl receives the complete default URL with its query and returns the URL
            // actually requested.
            String requestUrl = CoreManager.getInstance(context).getServerUrl("https://adserver.example/cpc/getAd?" + requestParam.toString());
            LogUtil.e("FineWordsHelper", "requestCPCAD SEND : " + requestUrl);
            StringRequest request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("FineWordsHelper", "requestCPCAD RES : " + response);
                    if (resultListener != null) {
                        ArrayList<RKAData> rkaDatas = new ArrayList<RKAData>();
                        try {

                            RKADResponse rkadResponse = null;
                            JSONObject jsonObject = new JSONObject(response);

                            // getInt throws on a missing or non-numeric resultCode, and the catch
                            // below turns that into a failure.
                            int resultCode = jsonObject.getInt("resultCode");
                            if (resultCode != 200) {
                                LogUtil.e("FineWordsHelper", "doHandleFailedADRequest 1");
                                reportFailure(resultListener, rkadRequest);
                                return;
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("ads");

                            // Tag shared by the response and every item: "realAd#", then the
                            // config key RKADManager derives from the category, then "#finewords".
                            String contentProvider = "realAd#" + RKADManager.getADConfigKey(rkadRequest.rkad_category) + "#finewords";
                            // Stops at the array end or once the list size equals adCount. An
                            // adCount of 0 or below never matches, so every returned ad is kept.
                            // With adCount 1 and four ads, only the first is kept.
                            for (int loop = 0; loop < jsonArray.length() && (rkadRequest.adCount == 0 || rkaDatas.size() != rkadRequest.adCount); loop++) {
                                RKAData data = new RKAData();
                                data.contentProvider = contentProvider;
                                JSONObject tempObj = jsonArray.getJSONObject(loop);
                                data.ad_type = 2; // CPC 광고
                                // Each field is read in its own try, so a missing key only leaves
                                // that field at its RKAData default instead of dropping the ad.
                                try {
                                    data.cpcAdPlatformId = tempObj.getString("cpcAdPlatformId");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.imgUrl = tempObj.getString("imgUrl");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.clickUrl = tempObj.getString("clickUrl");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.title = tempObj.getString("adTitle");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.description = tempObj.getString("adDesc");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.goodsPrice = tempObj.getInt("goodsPrice");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // jsonADData keeps the raw ad object as text; an error here is
                                    // rethrown and fails the whole response.
                                    data.jsonADData = jsonArray.getJSONObject(loop).toString();
                                } catch (Exception e) {
                                    throw e;
                                }
                                rkaDatas.add(data);
                            }

                            // Echoes match type, category and keyword from the request so the
                            // listener can relate the ads to what was asked. reportResult turns an
                            // empty list into a failure.
                            rkadResponse = new RKADResponse();
                            rkadResponse.contentProvider = contentProvider;
                            rkadResponse.match_type = rkadRequest.match_type;
                            rkadResponse.rkad_category = rkadRequest.rkad_category;
                            rkadResponse.keyword = rkadRequest.keyword;
                            rkadResponse.rkaDatas = rkaDatas;
                            reportResult(resultListener, true, rkadResponse);
                        } catch (Exception e) {
                            LogUtil.e("FineWordsHelper", "doHandleFailedADRequest 2");
                            reportFailure(resultListener, rkadRequest);
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("FineWordsHelper", "onErrorResponse RES : " + error.getMessage());
                    // Network errors and HTTP error statuses reach this listener instead of
                    // onResponse.
                    reportFailure(resultListener, rkadRequest);
                }
            }) {

            };
            // Only queues the request; results come later, through the two listeners above.
            RequestManager2.getInstace(context).addRequest(request);
        } catch (Exception e) {
            // Any error while building or queuing the request is reported as a failure.
            LogUtil.e("FineWordsHelper", "doHandleFailedADRequest 3");
            reportFailure(resultListener, rkadRequest);
            e.printStackTrace();
        }
    }

    /**
     * 응답의 첫 광고를 배너 뷰에 채운다.
     * @param rkadResponse
     * @param itemView
     * @return 성공 여부
     */
    private boolean bindBannerView(final RKADResponse rkadResponse, View itemView) {
        // Uses only the first ad of the response. A null response, an empty list, a missing view
        // id or a view of another type throws and yields false; true means every view below was
        // set.
        try {
            final RKAData data = rkadResponse.rkaDatas.get(0);
            ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
            LinearLayout btn_item = (LinearLayout) itemView.findViewById(resourceLoader.id.get("btn_item"));
            TextView tv_icon = (TextView) itemView.findViewById(resourceLoader.id.get("tv_icon"));
            ImageView iv_icon = (ImageView) itemView.findViewById(resourceLoader.id.get("iv_icon"));
            LinearLayout ll_tmon_logo = (LinearLayout) itemView.findViewById(resourceLoader.id.get("ll_tmon_logo"));
            AutoResizeTextView tv_detail = (AutoResizeTextView) itemView.findViewById(resourceLoader.id.get("tv_detail"));
            TextView tv_price = (TextView) itemView.findViewById(resourceLoader.id.get("tv_price"));

            // The click handler captures this ad's clickUrl, so rebinding the view replaces it
            // with the new ad's link.
            btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CommonADUtil.goLandingURL(context, data.clickUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 이미지 소스가 있는가?
            if (!TextUtils.isEmpty(data.imgUrl) && !"null".equalsIgnoreCase(data.imgUrl)) {
                loadBannerImage(iv_icon, data.imgUrl, true);
                tv_icon.setVisibility(View.GONE);
                iv_icon.setVisibility(View.VISIBLE);
            } else {
                // icon 별명 처리.
                showInitialBadge(tv_icon, data.title);
                tv_icon.setVisibility(View.VISIBLE);
                iv_icon.setVisibility(View.GONE);
            }

            // 플랫폼 로고 처리
            if ("tmon".equalsIgnoreCase(data.cpcAdPlatformId)) {
                ll_tmon_logo.setVisibility(View.VISIBLE);
            } else {
                ll_tmon_logo.setVisibility(View.GONE);
            }

            tv_detail.setText(data.description);
            // Zero hides the price. Otherwise the price is grouped by the default locale's
            // NumberFormat and followed by the currency unit string: 12500 becomes "12,500" plus
            // the unit in a locale that groups with commas.
            if (data.goodsPrice != 0) {
                tv_price.setVisibility(View.VISIBLE);
                String priceStr = NumberFormat.getInstance().format(data.goodsPrice) + resourceLoader.getString("libkbd_currency_unit");
                tv_price.setText(priceStr);
            } else {
                tv_price.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 이미지를 불러오고, 실패하면 기본 이미지를 보여준다.
     * @param iv
     * @param url
     * @param isRoundedCorner 모서리를 둥글게 처리할지 여부
     */
    private void loadBannerImage(final ImageView iv, String url, final boolean isRoundedCorner) {
        // Loads asynchronously into iv. The default drawable, centered, replaces the image on
        // either error callback, or if starting the load throws.
        ResourceLoader R = ResourceLoader.createInstance(context);
        try {
            ImageLoader.getPicasso(context).load(url).into(iv, new PicassoCallback() {
                @Override
                public void onSuccess() {
                    if (isRoundedCorner) {
                        // Replaces the loaded image with a rounded copy of its bitmap, using the
                        // "dp3" dimension as the corner radius. Without the flag, the loaded image
                        // is left as is.
                        Bitmap imageBitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);
                        imageDrawable.setCornerRadius(R.getDimension("dp3"));
                        imageDrawable.setAntiAlias(true);
                        iv.setImageDrawable(imageDrawable);
                    }
                }

                @Override
                public void onError(final Exception e) {
                    // Both error overloads do the same thing, so the fallback applies whichever
                    // one the callback type invokes.
                    iv.setImageResource(R.drawable.get("libkbd_ad_defualt"));
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onError() {
                    iv.setImageResource(R.drawable.get("libkbd_ad_defualt"));
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                }
            });
        } catch (Exception e) {
            iv.setImageResource(R.drawable.get("libkbd_ad_defualt"));
            iv.setScaleType(ImageView.ScaleType.CENTER);
            e.printStackTrace();
        }
    }

    /**
     * 아이콘 빈영역에 타이틀의 첫글자를 임의의 배경색과 함께 보여준다.
     * @param tv_icon
     * @param title
     */
    private void showInitialBadge(TextView tv_icon, String title) {
        // An empty or null title leaves the view untouched, including its visibility.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        tv_icon.setVisibility(View.VISIBLE);
        tv_icon.setText(title.substring(0, 1));
        // 배경색상 임의 선택
        ResourceLoader R = ResourceLoader.createInstance(context);
        int[] backgrounds = {
                R.drawable.get("libkbd_rkad_initial_bg_1"),
                R.drawable.get("libkbd_rkad_initial_bg_2"),
                R.drawable.get("libkbd_rkad_initial_bg_3")
        };
        // A fresh generator seeded with the current time picks one of the three backgrounds at
        // random on each call.
        Random r = new Random(System.currentTimeMillis());
        int backgroundSrc = backgrounds[r.nextInt(3)];
        tv_icon.setBackgroundResource(backgroundSrc);
    }

    /**
     * Retrofit endpoint for the HTML CPC path. It posts the JSON body to "request" under the base
     * URL and parses the reply as a generic JsonObject, whose resultCode and data are read by
     * hand.
     */
    public interface FineWordsService {
        @POST("request")
        Call<JsonObject> doLoadAD(@Body JsonObject jsonObject);
    }

    /**
     * Same flow as requestCpcAd with fewer parameters: no sub key, exposure type or installed
     * package list, and a default count of 3. Here the advertising id lookup is not in its own
     * try, so an error there ends the whole request through the outer catch.
     */
    private void requestCpiAd(final RKADRequest rkadRequest, final AdResultListener resultListener) {
        try {
            final String appKey = this.adConfig.appKey;
            int adCount = 3;
            if (rkadRequest.adCount > 0) {
                adCount = rkadRequest.adCount;
            }
            final StringBuilder requestParam = new StringBuilder();
            requestParam.append("appKey=");
            requestParam.append(appKey);

            requestParam.append("&keyword=");
            String keyword = rkadRequest.getSearchKeyword();
            if (!TextUtils.isEmpty(keyword)) {

                try {
                    requestParam.append(URLEncoder.encode(keyword.replaceAll(" ", ""), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestParam.append("&count=");
            requestParam.append(adCount);

            // 국가코드
            try {
                requestParam.append("&lcode=");
                requestParam.append(LocaleUtil.getLanguageCode());
                requestParam.append("&ccode=");
                requestParam.append(LocaleUtil.getCountryCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            CoreManager coreManager = CoreManager.getInstance(context);
            String googleAdId = coreManager.getGoogleAdId();
            if (!TextUtils.isEmpty(googleAdId)) {
                requestParam.append("&googleAdId=");
                requestParam.append(googleAdId);
            }

            String requestUrl = CoreManager.getInstance(context).getServerUrl("https://adserver.example/cpi/getAd?" + requestParam.toString());
            LogUtil.e("FineWordsHelper", "requestCPIAD SEND : " + requestUrl);
            StringRequest request = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e("FineWordsHelper", "requestCPIAD RES : " + response);
                    if (resultListener != null) {
                        ArrayList<RKAData> rkaDatas = new ArrayList<RKAData>();
                        try {

                            RKADResponse rkadResponse = null;
                            JSONObject jsonObject = new JSONObject(response);

                            int resultCode = jsonObject.getInt("resultCode");
                            if (resultCode != 200) {
                                reportFailure(resultListener, rkadRequest);
                                return;
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("ads");

                            String contentProvider = "realAd#" + RKADManager.getADConfigKey(rkadRequest.rkad_category) + "#finewords";
                            // Same cap as the CPC loop, but skipped ads never reach the list, so
                            // they do not count toward it. With adCount 2 and ads A (skipped), B
                            // and C, the result is B and C.
                            for (int loop = 0; loop < jsonArray.length() && (rkadRequest.adCount == 0 || rkaDatas.size() != rkadRequest.adCount); loop++) {
                                RKAData data = new RKAData();
                                data.contentProvider = contentProvider;
                                JSONObject tempObj = jsonArray.getJSONObject(loop);
                                data.ad_type = 1; // CPI 광고
                                try {
                                    data.contentIdInProvider = tempObj.getString("adIdInProvider");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.packageName = tempObj.getString("appPackageName");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 설치 여부에 따른 노출 on/off
                                try {
                                    // Filtering applies only when a package name is present.
                                    // exposureType defaults to 1 when absent: 1 drops the ad if
                                    // the app is installed, 2 drops it if the app is not
                                    // installed, and any other value keeps it regardless.
                                    if (!TextUtils.isEmpty(data.packageName)) {
                                        int exposureType = 1;
                                        try {
                                            exposureType = tempObj.getInt("exposureType");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (exposureType == 1 || exposureType == 2) {
                                            boolean isInstalled = LocaleUtil.isInstalled(context, data.packageName);

                                            // 조건에 맞으면 이 광고는 건너뛴다
                                            if (exposureType == 1 && isInstalled) {
                                                continue;
                                            } else if (exposureType == 2 && !isInstalled) {
                                                continue;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }

                                try {
                                    data.imgUrl = tempObj.getString("iconImage");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.title = tempObj.getString("appName");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.clickUrl = tempObj.getString("adLinkUrl");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.isAdvertisement = tempObj.getBoolean("isAdvertisement");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Adding inside this block means only ads that passed the
                                    // filter and got their raw JSON are kept.
                                    data.jsonADData = jsonArray.getJSONObject(loop).toString();
                                    rkaDatas.add(data);
                                } catch (Exception e) {
                                    throw e;
                                }
                            }

                            rkadResponse = new RKADResponse();
                            rkadResponse.contentProvider = contentProvider;
                            rkadResponse.match_type = rkadRequest.match_type;
                            rkadResponse.rkad_category = rkadRequest.rkad_category;
                            rkadResponse.keyword = rkadRequest.keyword;
                            rkadResponse.rkaDatas = rkaDatas;
                            reportResult(resultListener, true, rkadResponse);
                        } catch (Exception e) {
                            reportFailure(resultListener, rkadRequest);
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e("FineWordsHelper", "onErrorResponse RES : " + error.getMessage());
                    reportFailure(resultListener, rkadRequest);
                }
            }) {

            };
            RequestManager2.getInstace(context).addRequest(request);
        } catch (Exception e) {
            reportFailure(resultListener, rkadRequest);
            e.printStackTrace();
        }
    }

    /**
     * Checks the response itself. A non-null response with a null or empty item list is downgraded
     * to a failure, while a null response keeps the caller's flag, which every caller passes as
     * false.
     */
    private void reportResult(AdResultListener resultListener, boolean isSuccess, RKADResponse rkadResponse) {
        // With no listener the result is dropped. The response callbacks check the same listener
        // first and skip parsing entirely.
        if (resultListener != null) {

            // response 데이터 검증
            if (rkadResponse != null && (rkadResponse.rkaDatas == null || rkadResponse.rkaDatas.size() == 0)) {
                isSuccess = false;
                if (rkadResponse.rkaDatas == null) {
                    LogUtil.e("FineWordsHelper", "doReport RES rkadResponse.rkaDatas == null");
                } else if (rkadResponse.rkaDatas.size() == 0) {
                    LogUtil.e("FineWordsHelper", "doReport RES rkadResponse.rkaDatas.size() == 0");
                }
            }

            resultListener.onResult(isSuccess, rkadResponse);
        }
    }

    /**
     * Package-private and shared by all calls on this helper. The IP callback in showBannerCPCHtml
     * sets it and buildAdRequestJson copies it into device.ip, so it holds the last value fetched.
     */
    String externalIp = null;
    /**
     * Body shape: "imps" with one 320 by 50 banner slot, "app" with the app key and package name,
     * and "device" with advertising id, user agent, OS name and version, model, external IP and
     * language. Returns null if anything throws, which the caller reports as a failure.
     */
    private JsonObject buildAdRequestJson(){
        try {
            CoreManager coreManager = CoreManager.getInstance(context);
            //jsonObject 셋팅
            JsonObject jsonObject = new JsonObject();//base
            JsonArray imps_array = new JsonArray();
            {
                JsonObject imps_Object = new JsonObject();
                {
                    JsonObject banner_object = new JsonObject();
                    banner_object.addProperty("w", 320);
                    banner_object.addProperty("h", 50);
                    imps_Object.add("banner", banner_object);
                }
                imps_array.add(imps_Object);
            }
            jsonObject.add("imps", imps_array);
            // app session
            {
                JsonObject appObject = new JsonObject();
                {
                    appObject.addProperty("id", coreManager.getAppKey());
                    appObject.addProperty("bundle", context.getPackageName());
                }
                jsonObject.add("app", appObject);
            }
            // device session
            {
                JsonObject deviceObject = new JsonObject();
                {
                    deviceObject.addProperty("ifa", coreManager.getGoogleAdId());
                    deviceObject.addProperty("ua", coreManager.getUserAgent());
                    deviceObject.addProperty("os", "android");
                    deviceObject.addProperty("osv", Build.VERSION.RELEASE);
                    deviceObject.addProperty("model", android.os.Build.MODEL);
                    deviceObject.addProperty("ip", externalIp);
                    deviceObject.addProperty("language", LocaleUtil.getLanguageCode());
                }
                jsonObject.add("device", deviceObject);
            }
            return jsonObject;
        } catch(Exception exception){
            LogUtil.e("FineWordsHelper", "requestADCPCHtml > Wide Banner > getRequestParam Exception : " + exception.getMessage());
            LogUtil.printStackTrace(exception);
        }
        return null;
    }

    /**
     * Wraps the ad markup in a body with zero margin by replacing the "%1" placeholder, then loads
     * it; success and failure arrive later through the web view listener. A null ad, null markup,
     * a missing view or an OutOfMemoryError ends with onLoaded(false, null) right away.
     */
    private void showCpcHtmlAd(FineWordsCPCHtmlAD cpcHtmlAD, LoadListener listener) {
        if (cpcHtmlAD != null) {
            try {
                ResourceLoader loader = ResourceLoader.createInstance(context);
                final View adView = loader.inflateLayout("libkbd_customad_webview_v2");

                FineADWebview webview = (FineADWebview) loader.findViewById(adView, "wv_ad");

                String template = "<body style=\"margin:0\">%1</body>";
                String html = template.replace("%1", cpcHtmlAD.adm);

                webview.setBannerListener(new AdLoadListener() {
                    public void onLoadAdFail() {
                        if (listener != null) {
                            listener.onLoaded(false, null);
                        }
                    }

                    public void onLoadAdSuccess() {
                        if (listener != null) {
                            // On success the listener gets the inflated container adView, not the
                            // web view itself.
                            listener.onLoaded(true, adView);
                        }
                    }
                });

                webview.loadAD(html);
                // Returning here leaves the outcome to the web view callbacks; the failure call
                // below runs only for a null ad or a caught error.
                return;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onLoaded(false, null);
        }
    }
}
