/*
 * Wraps one Google Mobile Ads banner shown inside a container view. The constructor stores the
 * context and config. showAdView initializes the SDK with the config's app ID, builds an AdView
 * sized from the config, starts a load, adds the view to the container and reports the outcome
 * through AdMobCallback. onPause and onDestroy forward to the current AdView, and onDestroy drops
 * the reference so later calls skip it.
 */
package com.obdevan.keyboard.finead.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdMobHelper {

    public interface AdMobCallback {
        /**
         * Receives true once the banner loads, and false when loading fails or when setup throws.
         */
        void onLoaded(boolean loaded);
    }

    private Context context;
    private ViewGroup container;
    AdConfig.Admob admobConfig;
    private AdView adView;
    private AdMobCallback listener;

    public AdMobHelper(Context context, AdConfig.Admob config) {
        this.context = context;
        admobConfig = config;
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        LogUtil.e("AdMobHelper", "onDestroy");
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Container and listener are stored in fields first, because the ad listener reads
     * this.listener when the asynchronous load completes.
     */
    public void showAdView(ViewGroup container, AdMobCallback listener) {
        LogUtil.e("AdMobHelper", "showAdView");
        this.container = container;
        this.listener = listener;

        try {
            // A failed SDK initialization is only logged, and the banner setup below still runs.
            if(admobConfig != null) {
                MobileAds.initialize(context, admobConfig.appID);
                LogUtil.e("AdMobHelper", "AdMobLoader : " + admobConfig.appID);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        try {
            adView = new AdView(context);

            // The standard banner is the default; only a size string equal to smart_banner, in any
            // letter case, switches to the smart banner.
            AdSize adSize = AdSize.BANNER;

            adView.setAdUnitId(admobConfig.unit_id);
            if ("smart_banner".equalsIgnoreCase(admobConfig.size)) {
                adSize = AdSize.SMART_BANNER;
            }
            adView.setAdSize(adSize);

            LogUtil.e("AdMobHelper", "AdMob : " + admobConfig.unit_id);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtil.e("AdMobHelper", "AdMob : " + "onFailedToReceiveAd : " + errorCode);
                    if (AdMobHelper.this.listener != null) {
                        AdMobHelper.this.listener.onLoaded(false);
                    }
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.e("AdMobHelper", "AdMob : " + "onLoadSuccess");
                    if (AdMobHelper.this.listener != null) {
                        AdMobHelper.this.listener.onLoaded(true);
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The view is attached right after the load starts, so the container becomes visible
            // before the outcome is known.
            this.container.addView(adView);
            this.container.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Any exception in the setup is reported as a failed load, including the one thrown
            // when reading unit_id from a null config.
            if (listener != null) {
                listener.onLoaded(false);
            }
            LogUtil.printStackTrace(e);
        }
        LogUtil.e("AdMobHelper", "showAdView > loadAd");
    }

}
