/*
 * Loads cash-reward ad views into a caller-supplied container and reports each result through a
 * listener. Ad unit settings come from getADConfig, which reads one platform object from the
 * keyboard configuration JSON. Mezo banner (type 0) and finish (type 2) ads inflate a layout into
 * the container and report through onLoadMezoAD. A failed Mezo banner clears the container and
 * falls back to loadAdView, which requests a generic banner through AdViewManager. Dable banners
 * are handed back to their listener serialized as JSON. setCheckPaidUser must be called before
 * loadAdView for the paid-user check to take effect.
 */
package com.obdevan.keyboard.api;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.AdViewManager;
import com.obdevan.keyboard.finead.dable.DableAD;
import com.obdevan.keyboard.finead.dable.DableHelper;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.mezo.MezoADLoader;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CashAdViewLoader {
    private static final String TAG = "CashAdViewLoader";
    AdViewManager mAdViewManager;
    /**
     * Defaults to false, so loadAdView skips the show-ad and paid-user checks unless
     * setCheckPaidUser(true) was called first.
     */
    boolean isCheckPaidUser = false;

    Context mContext;
    public CashAdViewLoader(Context context) {
        super();
        mContext = context;

        LocaleUtil.setDataDirectorySuffix(context);
    }

    /**
     * Reads the "dable" platform of the "newsbar_ads" unit. A missing unit, a missing key or
     * unparsable JSON is caught here, and the method returns null.
     */
    private AdConfig.Dable getDableAdConfig() {
        String cashAd = getADConfig("newsbar_ads", "dable");

        try {
            JSONObject jsonObject = new JSONObject(cashAd);
            AdConfig.Dable dableConfig = new AdConfig.Dable();

            dableConfig.service_id = jsonObject.getString("service_id");
            dableConfig.public_key = jsonObject.getString("public_key");

            return dableConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ad_type 0 selects the "cash_banner" unit and any other value selects "cash_close". All three
     * codes are required; if any is missing, the exception is caught and null is returned.
     */
    private AdConfig.Mezo getMezoAdConfig(int ad_type) {
        String cashAd = getADConfig(ad_type == 0 ? "cash_banner" : "cash_close", "mezzo");

        try {
            JSONObject jsonObject = new JSONObject(cashAd);
            AdConfig.Mezo mezo = new AdConfig.Mezo();

            mezo.publisher_code = jsonObject.getString("publisher_code");
            mezo.media_code = jsonObject.getString("media_code");
            mezo.section_code = jsonObject.getString("section_code");

            return mezo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void loadAdViewWithMezo(int ad_type, View adViewContainer, CashAdViewLoaderListener loaderListener){
        try {
            AdConfig.Mezo mezoConfig = getMezoAdConfig(ad_type);
            // With no usable config, failure is still reported through onLoadMezoAD, so a banner
            // (type 0) falls back to the generic banner instead of leaving the caller waiting.
            if (mezoConfig == null) {
                onLoadMezoAD(false, false, ad_type, adViewContainer, loaderListener);
                return;
            }

            MezoADLoader mezoHelper = new MezoADLoader(mContext, mezoConfig);
            mezoHelper.setCashAdViewLoaderListener(loaderListener);
            //Inflate Mezo AD
            ViewGroup container = (ViewGroup) ResourceLoader.createInstance(mContext).inflateLayout(ad_type == 2 ? "libkbd_customad_mezo_finish" : "libkbd_customad_mezo");
            ((ViewGroup)adViewContainer).addView(container);
            // Type 2 uses the finish layout and showFinishAdView; the layout was added to the
            // container before either show call. Both callbacks pass the loader's reward flag on
            // with the result.
            if(ad_type == 2) {
                mezoHelper.showFinishAdView((ViewGroup) adViewContainer, new MezoADLoader.AdLoadedListener() {
                    @Override
                    public void onAdLoaded(boolean result) {
                        onLoadMezoAD(result, mezoHelper.isReward(), ad_type, adViewContainer, loaderListener);
                    }
                });
            } else {
                mezoHelper.showAdView((ViewGroup) adViewContainer, new MezoADLoader.AdLoadedListener() {
                    @Override
                    public void onAdLoaded(boolean result) {
                        //메조 AD 로드 성공시에만 띄움
                        onLoadMezoAD(result, mezoHelper.isReward(), ad_type, adViewContainer, loaderListener);
                    }
                });
            }
        }catch (Exception e) {
            // Any exception during setup or inflation is reported as a non-reward failure, which
            // for type 0 triggers the same fallback as a failed load.
            onLoadMezoAD(false, false, ad_type, adViewContainer, loaderListener);
            e.printStackTrace();
        }
    }

    /**
     * Only the banner type has a fallback. Example: type 0 with result false empties the container
     * and calls loadAdView with the same listener, so the caller receives the generic banner's
     * result with isReward false. Type 2 with result false calls onLoad(false, isReward) directly.
     */
    private void onLoadMezoAD(boolean result, boolean isReward, int ad_type, View adViewContainer, CashAdViewLoaderListener loaderListener) {
        LogUtil.e(TAG,"onLoadMezoAD : ad_type " + ad_type);
        if(ad_type == 0) {
            LogUtil.e(TAG,"onLoadMezoAD : " + result);
            if (result) {
                if (loaderListener != null)
                    loaderListener.onLoad(result, isReward);
            } else {
                // 메조 배너 실패 시 기본 배너 광고로 대체
                try {
                    ((ViewGroup) adViewContainer).removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadAdView(adViewContainer, loaderListener);
            }
        }else{
            if (loaderListener != null)
                loaderListener.onLoad(result, isReward);
        }
    }


    /**
     * Walks adConfigurationSet, adConfigurationUnits, the unit id, platforms and then the platform
     * type, and returns that object as a JSON string. Any missing level returns null, and the
     * stack trace is printed only when KeyboardEnvironment.ENABLE_LOG is set.
     */
    public String getADConfig(String unitId, String type) {
        try {
            JSONObject obj = new JSONObject(FineADKeyboardManager.getInstance(mContext).getKeyboardConfigurationString());

            return obj.getJSONObject("adConfigurationSet").getJSONObject("adConfigurationUnits").getJSONObject(unitId).getJSONObject("platforms").getJSONObject(type).toString();
        } catch (Exception e) {
            if(KeyboardEnvironment.ENABLE_LOG) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void loadAdView(View adViewContainer, CashAdViewLoaderListener loaderListener) {
        try {
            final FineADKeyboardManager fineADKeyboardManager = FineADKeyboardManager.getInstance(mContext);

            // When the check is enabled and ads are turned off or the full version is owned, the
            // listener gets (false, false) and no request is made.
            if (isCheckPaidUser && (!fineADKeyboardManager.isShowAD() || KeyboardConfig.getInstance(mContext).getFullVersion())) {
                LogUtil.e(TAG,"return => isShowAD is false or Paid User");
                if (loaderListener != null)
                    loaderListener.onLoad(false, false);
                return;
            }

            // new Handler() binds to the calling thread's Looper, so loadAdView must run on a
            // thread with a Looper. Otherwise the constructor throws, the catch below swallows it,
            // and the listener is never called.
            final Handler mHandler = new Handler();

            // Starts loading the ad configuration when none is loaded yet, before the request
            // below.
            if (fineADKeyboardManager.getAdConfig() == null) {
                FineADKeyboardManager.getInstance(mContext).loadAdConfig();
            }

            // The field holds only the most recent manager. The result callback uses the manager
            // that produced the result.
            mAdViewManager = new AdViewManager(mContext, adViewContainer);
            mAdViewManager.setAdViewManagerListener(new AdViewManager.AdResultListener() {
                @Override
                public void onAdResult(final AdViewManager adViewManager, final boolean bSuccess) {
                    // Posting through the handler runs the visibility change and the listener on
                    // the thread that called loadAdView.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view stays GONE (set before the request) unless the ad
                            // succeeded.
                            if (bSuccess) {
                                if (adViewManager != null)
                                    adViewManager.setVisibility(View.VISIBLE);
                            }
                            if (loaderListener != null)
                                loaderListener.onLoad(bSuccess, false);
                        }
                    });
                }

                @Override
                public void showAdView(boolean isShow) {

                }
            });
            mAdViewManager.setIgnoreADPolicy(true);
            mAdViewManager.setVisibility(View.GONE);
            // Ad policy is ignored and the view is hidden until onAdResult reports success for the
            // "banner_app_main" unit.
            mAdViewManager.request("banner_app_main");
        }catch (Exception e) {
            // Failures here are only printed, and the listener is not notified.
            e.printStackTrace();
        }
    }

    public void loadBannerViewWithMezo(View adViewContainer, CashAdViewLoaderListener loaderListener) {
        loadAdViewWithMezo(0, adViewContainer, loaderListener);
    }

    public void loadDableBanner(DableAdLoaderListener loaderListener) {
        // Type 1 selects the standard Dable banner; loadDableWideBanner passes 2.
        loadDableBanner(1, loaderListener);
    }

    public void loadDableWideBanner(DableAdLoaderListener loaderListener) {
        loadDableBanner(2, loaderListener);
    }

    /**
     * 메조 종료 광고를 로드
     */
    public void loadFinishAdViewWithMezo(View adViewContainer, CashAdViewLoaderListener loaderListener){
        loadAdViewWithMezo(2, adViewContainer, loaderListener);
    }

    /**
     * Paid User 체크 여부
     */
    public void setCheckPaidUser(boolean value) {
        isCheckPaidUser = value;
    }

    /**
     * In the callback, success needs both result true and a non-null ad, which is serialized with
     * Gson. A serialization exception falls through to onLoad(false, ""), so each callback
     * invocation calls the listener exactly once.
     */
    private void loadDableBanner(final int type, final DableAdLoaderListener loaderListener) {
        DableHelper.DableCallback callback = new DableHelper.DableCallback() {
            @Override
            public void onAdLoaded(boolean result, DableAD dableAD) {
                if (result && dableAD != null) {
                    try {
                        loaderListener.onLoad(result, new Gson().toJson(dableAD));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loaderListener.onLoad(false, "");
            }
        };

        // The config may be null when the "newsbar_ads" Dable settings are missing. Any type other
        // than 1 loads the wide banner.
        DableHelper dableHelper = new DableHelper(mContext, getDableAdConfig(), "keyboard_news");
        if (type == 1) {
            dableHelper.loadBanner(callback);
        } else {
            dableHelper.loadWideBanner(callback);
        }
    }
}
