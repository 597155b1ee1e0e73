/*
 * Wraps a MoPub banner as a process-wide singleton. The first getInstance call reads the MoPub
 * settings from the ad config and starts the MoPub SDK with that unit id. Each later showAdView
 * call binds the MoPubView found in the given container, requests a banner and reports the outcome
 * through the caller's AdLoadListener. Success, failure and every early exit go through
 * notifyAdLoaded, and onDestroy releases the bound view.
 */
package com.obdevan.keyboard.finead.banner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAd extends KeywordAdBaseView {
    /**
     * Created lazily under lock, so concurrent first calls build only one instance.
     */
    private static MopubBannerAd instance = null;

    private static Object lock = new Object();

    private MoPubView mopubView;

    private AdLoadListener listener;
    private AdConfig.Mopub mopubConfig = null;

    public static MopubBannerAd getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Keeps the application context rather than the caller's context.
                instance = new MopubBannerAd(context.getApplicationContext());
            }

            return instance;
        }
    }

    private MopubBannerAd(Context context) {
        super(context);
        // A failure here, such as a config without a mopub section, is printed and leaves
        // mopubConfig null. showAdView then reports false.
        try {
            mopubConfig = FineADKeyboardManager.getInstance(context).getAdConfig().mopub;

            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mopubConfig.unit_id) //여기서 mopub에서 받은 unit_id로 설정
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    LogUtil.e("Mopub","onInitializationFinished");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if showAdView has not yet bound a view; the singleton and its listener stay in
     * place.
     */
    public void onDestroy() {
        if (mopubView != null) mopubView.destroy();
    }

    public void showAdView(ViewGroup container, AdLoadListener listener) {
        LogUtil.e("Mopub","showAdView");

        // Both are overwritten on each call, so only the latest caller receives the load result.
        this.container = container;
        this.listener = listener;

        // Devices below API 16 get an immediate false without touching the SDK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            LogUtil.e("Mopub","Mopub is not support under JELLY_BEAN(16)");
            notifyAdLoaded(false);
            return;
        }

        // A missing config or an empty unit id also reports false before any view lookup.
        if (mopubConfig == null || TextUtils.isEmpty(mopubConfig.unit_id)) {
            notifyAdLoaded(false);
            return;
        }

        ResourceLoader resLoader = ResourceLoader.createInstance(context);
        // The MoPubView must already exist in the container's layout under the resource named
        // adview, whose id ResourceLoader resolves at runtime.
        mopubView = (MoPubView) container.findViewById(resLoader.id.get("adview"));

        String unitId = mopubConfig.unit_id; //광고 유닛 Id. Dashboard에 할당 받은 값으로 입력 바랍니다.
        mopubView.setAdUnitId(unitId);
        // Only the loaded and failed events reach the listener; click, expand and collapse are
        // just logged.
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                LogUtil.e("Mopub","onBannerLoaded");
                notifyAdLoaded(true);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                LogUtil.e("Mopub","onBannerFailed : " + errorCode.toString());
                notifyAdLoaded(false);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                LogUtil.e("Mopub","onBannerClicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                LogUtil.e("Mopub","onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                LogUtil.e("Mopub","onBannerCollapsed");
            }
        });
        mopubView.loadAd();
    }

    /**
     * Listener exceptions are caught and printed, so a failing callback cannot propagate out of
     * the early-exit paths or the banner callbacks.
     */
    private void notifyAdLoaded(boolean result) {
        try {
            if (listener != null)
                listener.onAdLoaded(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
