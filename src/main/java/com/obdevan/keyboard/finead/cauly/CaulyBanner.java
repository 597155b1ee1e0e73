/*
 * Shows a Cauly banner inside a ViewGroup supplied by the caller and reports through
 * CaulyLoadListener whether an ad arrived. Each show method stores the container and listener in
 * fields and reads an ad code from the FineADKeyboardManager config. It then hides the container,
 * destroys any previous CaulyAdView, builds a new one with fixed banner settings, attaches it and
 * makes the container visible. The load result arrives later through a CaulyAdViewListener, which
 * calls the stored callback with true or false. On failure that listener also tears the view down
 * and drops the container.
 */
package com.obdevan.keyboard.finead.cauly;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.util.LogUtil;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

public class CaulyBanner {
    /**
     * At most one ad view exists at a time, because every load path calls destroyBanner before
     * assigning a new one; null means no banner is attached.
     */
    private CaulyAdView adView;
    private Context context;
    /**
     * Set by each show method and used by destroyBanner to detach the view; a failed load sets it
     * to null, so the next show call must supply it again.
     */
    private ViewGroup container;
    /**
     * The ad listeners read this field when an event arrives, so results always go to the listener
     * from the most recent show call.
     */
    private CaulyLoadListener callback;

    public CaulyBanner(Context context) {
        this.context = context;
    }

    /**
     * Detaches the view from the stored container before destroying it, then clears the field so
     * repeated calls do nothing; any exception is logged and swallowed, and adView keeps its value
     * if the failure happens before the last step.
     */
    public void destroyBanner(){
        try {
            if( adView != null ) {
                container.removeView(adView);
                adView.destroy();
                adView = null;
            }
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Uses the normal CPC code; the whole load sequence, including the empty-code check, lives in
     * loadBanner.
     */
    public void showAdViewCPC(final ViewGroup container, CaulyLoadListener listener) {
        LogUtil.e(null, "showAdViewCPC");
        this.container = container;
        this.callback = listener;
        String code = FineADKeyboardManager.getInstance(context).getAdConfig().caulyCpc.code_cpc_normal;
        loadBanner(code);
    }
    /**
     * Same as showAdViewCPC, but takes its code from the stable CPC config entry.
     */
    public void showAdViewCPCStable(final ViewGroup container, CaulyLoadListener listener) {
        LogUtil.e(null, "showAdViewCPCStable");
        this.container = container;
        this.callback = listener;
        String code = FineADKeyboardManager.getInstance(context).getAdConfig().caulyCpcStable.code_cpc_stable;
        loadBanner(code);
    }

    /**
     * Repeats the build-and-attach steps of loadBanner inline with the CPI code, without the
     * empty-code check that loadBanner applies.
     */
    public void showAdViewCPI(final ViewGroup container, CaulyLoadListener listener) {
        this.container = container;
        this.callback = listener;
        // Hidden first so the old banner is not seen while it is being replaced.
        container.setVisibility(View.GONE);
        String code = FineADKeyboardManager.getInstance(context).getAdConfig().caulyCpi.code_cpi;
        destroyBanner();
        CaulyAdInfo caulyAdInfo =  new CaulyAdInfoBuilder(code).effect("RightSlide").       //애니메이션효과
                bannerHeight("Fixed_50").                                   //광고사이즈
                dynamicReloadInterval(false).                               //노출수에 따른 새로고침 시간 동적 조절 사용 유무
                reloadInterval(120).                                          //소재 갱신 간격
                effect("FadeIn").                                           //광고 변경시 애니메이션 효과 설정
                build();
        adView = new CaulyAdView(context);
        adView.setAdInfo(caulyAdInfo);
        adView.setAdViewListener(new CaulyAdViewListener() {
            @Override
            public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
                LogUtil.e(null, "Cauly > Banner > onReceiveAd : " + code);

                if (callback != null) {
                    callback.onCaulyAdLoaded(true);
                }
            }

            @Override
            public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errCode, String errMsg) {
                LogUtil.e(null, "Cauly > Banner > onFailedToReceiveAd : " + code + " / " + errCode + " / " + errMsg);

                // Removes the failed view and drops the container reference before reporting
                // false.
                destroyBanner();
                CaulyBanner.this.container = null;
                if (callback != null) {
                    callback.onCaulyAdLoaded(false);
                }
            }

            @Override
            public void onShowLandingScreen(CaulyAdView caulyAdView) {
                LogUtil.e(null, "Cauly > Banner > onShowLandingScreen");
            }

            @Override
            public void onCloseLandingScreen(CaulyAdView caulyAdView) {
                LogUtil.e(null, "Cauly > Banner > onCloseLandingScreen");
            }
        });
        RelativeLayout.LayoutParams adViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The container is made visible as soon as the view is attached; visibility does not wait
        // for onReceiveAd.
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        LogUtil.e(null, "showBanner:CaulyCPI");
    }

    /**
     * Shared by both CPC entry points; container and callback must already be set, since the first
     * step dereferences container.
     */
    private void loadBanner(final String code){
        LogUtil.e(null, "showAdViewCPC : " + code);
        container.setVisibility(View.GONE);

        // A null or empty code reports false at once. For example, a config with code_cpc_normal
        // set to "" hides the container and calls onCaulyAdLoaded(false) without touching any
        // existing view.
        if(TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onCaulyAdLoaded(false);
            }
            return;
        }

        // Runs only after the code check, so a blank code leaves the previous view attached but
        // hidden.
        destroyBanner();

        CaulyAdInfo caulyAdInfo =  new CaulyAdInfoBuilder(code).effect("RightSlide").       //애니메이션효과
                bannerHeight("Fixed_50").                                   //광고사이즈
                dynamicReloadInterval(false).                               //노출수에 따른 새로고침 시간 동적 조절 사용 유무
                reloadInterval(120).                                          //소재 갱신 간격
                effect("FadeIn").                                           //광고 변경시 애니메이션 효과 설정
                build();
        adView = new CaulyAdView(context);
        adView.setAdInfo(caulyAdInfo);
        adView.setAdViewListener(new CaulyAdViewListener() {
            @Override
            public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
                LogUtil.e(null, "Cauly > Banner > onReceiveAd : " + code);

                // Success only reports to the callback; the container was already shown at the end
                // of loadBanner.
                if (callback != null) {
                    callback.onCaulyAdLoaded(true);
                }
            }

            @Override
            public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errCode, String errMsg) {
                LogUtil.e(null, "Cauly > Banner > onFailedToReceiveAd : " + code + " / " + errCode + " / " + errMsg);

                destroyBanner();
                CaulyBanner.this.container = null;
                if (callback != null) {
                    callback.onCaulyAdLoaded(false);
                }
            }

            @Override
            public void onShowLandingScreen(CaulyAdView caulyAdView) {
                LogUtil.e(null, "Cauly > Banner > onShowLandingScreen");
            }

            @Override
            public void onCloseLandingScreen(CaulyAdView caulyAdView) {
                LogUtil.e(null, "Cauly > Banner > onCloseLandingScreen");
            }
        });

        container.addView(adView);
        container.setVisibility(View.VISIBLE);

        LogUtil.e(null, "showBanner:CaulyCPC");
    }

    /**
     * Receives true when Cauly delivers an ad, and false for an empty code or a failed load.
     */
    public interface CaulyLoadListener {
        void onCaulyAdLoaded(boolean islaod);
    }
}
