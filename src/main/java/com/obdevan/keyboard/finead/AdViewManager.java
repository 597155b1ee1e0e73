/*
 * Shows one banner ad in a keyboard view by choosing among many ad networks and falling back
 * through the rest when a load fails. request runs the install-time, config and display-policy
 * checks on a background thread, then posts showNativeAd to the handler. showNativeAd reads every
 * network's ratio and priority, draws the first network by weight with pickAdIndex, and builds an
 * AdOrderScheduler that lists the other networks after it. showNextAd asks the scheduler for the
 * next type and calls the matching AdBannerView loader; the loader's callback goes to
 * handleAdResult, which either reveals the ad and tells the listener or calls showNextAd again.
 * The adShown flag, failedAdTypes and successAdType are shared by these steps for one round, and
 * detaching the ad container clears adShown and releases the network helpers kept in fields.
 */
package com.obdevan.keyboard.finead;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdevan.keyboard.core.finead.realtime.helper.FineWordsHelper;
import com.obdevan.keyboard.finead.adfit.AdFitHelper;
import com.obdevan.keyboard.finead.adpie.AdPieHelper;
import com.obdevan.keyboard.finead.admob.AdMobHelper;
import com.obdevan.keyboard.finead.admixer.AdMixerHelper;
import com.obdevan.keyboard.finead.criteo.CriteoBanner;
import com.obdevan.keyboard.finead.cauly.CaulyBanner;
import com.obdevan.keyboard.finead.facebook.FacebookAdLoader;
import com.obdevan.keyboard.finead.keyword.tenping.TenpingKeywordHelper;
import com.obdevan.keyboard.finead.mezo.MezoADLoader;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.data.Configurations;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.AdItem;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.valdavia.contentshub.util.ReflectiveProxy;
import com.obdevan.keyboard.util.ResourceLoader;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AdViewManager {

    /**
     * Ratio and priority of one ad network as read from the config; makeOrder sorts by one or the
     * other.
     */
    static class AdOrderEntry {
        public final int adType;
        public final int ratio;
        public final int priority;

        public AdOrderEntry(int type, int nRatio, int nPriority) {
            adType = type;
            ratio = nRatio;
            priority = nPriority;
        }
    }

    /**
     * Cycles through the enabled networks for one round: addOrder collects them, makeOrder fixes
     * their order with the weighted first pick at the front, and getNextType hands them out.
     * makeOrder must run after every addOrder and before getNextType, because orderedTypes is only
     * built there.
     */
    public static class AdOrderScheduler {

        /**
         * Number of types handed out since the last makeOrder; it both indexes orderedTypes and
         * caps the round.
         */
        private int requestCount;
        private int[] orderedTypes;
        private ArrayList<AdOrderEntry> orders = new ArrayList<>();

        public void addOrder(int type, int nRatio, int nPriority) {
            // A ratio of 0 turns a network off entirely. It is then no fallback, and it is not
            // counted in size(), which handleAdResult uses to decide whether any fallback exists.
            if (nRatio == 0) return;
            AdOrderEntry entry = new AdOrderEntry(type, nRatio, nPriority);
            orders.add(entry);
        }

        public int getNextType() {
            int size = orders.size();
            // Allows one and a half passes over the list, rounded down, before giving up. With 4
            // networks the limit is 6, so types come out from positions 0,1,2,3,0,1 and the
            // seventh call returns ADTYPE_UNKNOWN. With 0 networks the limit is 0, which also
            // keeps the modulo below from dividing by zero.
            if (requestCount >= (int) (size * 1.5F)) {
                LogUtil.e(null, "getNextType is exceed request AD :::: return");
                return ADTYPE_UNKNOWN;
            }
            // requestCount only grows when a type is handed out, so once the cap is reached every
            // further call returns ADTYPE_UNKNOWN.
            return orderedTypes[(requestCount++) % size];
        }

        /**
         * Sorts by priority when priority is true and by ratio otherwise, highest first in both
         * cases. It then puts firsdtType at position 0 and the sorted rest after it, skipping the
         * entry of the same type. Example: ratios A=50, B=30, C=20 with first pick B give the
         * order B, A, C.
         */
        public void makeOrder(int firsdtType, boolean priority) {
            Collections.sort(orders, new Comparator<AdOrderEntry>() {
                @Override
                public int compare(AdOrderEntry lhs, AdOrderEntry rhs) {
                    // Subtracting lhs from rhs sorts in descending order. Collections.sort is
                    // stable, so entries with equal values keep the order in which addOrder added
                    // them.
                    return priority ? rhs.priority - lhs.priority : rhs.ratio - lhs.ratio;
                }
            });
            // Resets the cycle so that a rebuilt order starts again from its first pick.
            requestCount = 0;
            orderedTypes = new int[orders.size()];
            if (orderedTypes.length > 0) {
                orderedTypes[0] = firsdtType;
                LogUtil.e(null, "[ratio] firstAD : " + getAdTypeName(firsdtType));
                // index counts the filled slots. The bound check keeps the loop inside the array
                // when firsdtType is not among the entries; in that case the last sorted type is
                // dropped.
                for (int i = 0, index = 1; i < orders.size(); i++) {
                    LogUtil.e(null, "[ratio]" + getAdTypeName(orders.get(i).adType) + " : " + orders.get(i).ratio + " : " + orders.get(i).priority);
                    if (orders.get(i).adType == firsdtType)
                        continue;
                    if (index < orderedTypes.length) {
                        orderedTypes[index++] = orders.get(i).adType;
                    }
                }
            }
        }

        /**
         * Count of enabled networks; handleAdResult uses it to choose between a fallback and an
         * immediate failure report.
         */
        public int size() {
            return orders.size();
        }
    }

    /**
     * Type codes used in the order, in the result handling and in logs through getAdTypeName.
     * ADTYPE_UNKNOWN means that no network was picked or that the scheduler is exhausted.
     */
    public static final int ADTYPE_UNKNOWN = -1;
    public static final int ADTYPE_FINEAD = 0;
    public static final int ADTYPE_FACEBOOK = 2;
    public static final int ADTYPE_ADLIB = 3;
    public static final int ADTYPE_CAULY_CPC = 4;
    public static final int ADTYPE_CAULY_CPI = 5;
    public static final int ADTYPE_TENPING_KEYWORD = 6;
    public static final int ADTYPE_ADPIE = 10;
    public static final int ADTYPE_CAULY_CPC_STABLE = 15;
    public static final int ADTYPE_ADMIXER = 18;
    public static final int ADTYPE_CRITEO = 19;
    public static final int ADTYPE_MOPUB = 20;
    public static final int ADTYPE_FINEWORDS = 21;
    public static final int ADTYPE_ADFIT = 22;
    public static final int ADTYPE_MEZO = 23;
    public static final int ADTYPE_DABLE = 24;
    public static final int ADTYPE_ADFIT_SCRIPT = 25;
    public static final int ADTYPE_ADMOB = 27;
    public static final int ADTYPE_FINEWORDS_CPC_HTML = 28;

    private static String logTag = "AdViewManager";

    private Context context;
    private AdBannerView adBannerView;
    private AdlibManager adlibManager;
    private AdPieHelper adPieManager;
    private CaulyBanner caulyBanner;
    private AdFitHelper adfitBanner;
    private AdMobHelper admobBanner;
    /**
     * Kept as a class and an instance because this banner is reached only through reflection, so
     * onDetachedFromWindow can call its onDestroy the same way.
     */
    private Class mopubClass;
    private Object mopubInstance;

    /**
     * When true, request skips the show flag, the paid-user check, the close-button time limit and
     * the frequency check. The install suspension and the missing-config check still apply.
     */
    private boolean ignoreAdPolicy = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager; request
     * uses it to get off its worker thread.
     */
    private Handler handler;
    private AdResultListener listener;
    private AdConfig adConfig;
    private Configurations configurations;
    /**
     * True while a display round is active. showNativeAd sets it, successful loaders set it again,
     * and detaching the container clears it. While it is false, showNextAd stops and animateFadeIn
     * does nothing.
     */
    private boolean adShown = false;
    private AdOrderScheduler adOrder;
    /**
     * Types that failed in the current round, used to ignore repeated failure callbacks; cleared
     * at the start of each round.
     */
    private ArrayList<Integer> failedAdTypes = new ArrayList<Integer>();
    /**
     * Type that last reported success, so a repeated success callback from the same network is not
     * handled twice; reset at the start of each round.
     */
    private int successAdType = ADTYPE_UNKNOWN;
    private View parentView;
    /**
     * Request type of the latest request; it is passed on to the FineWords HTML loader.
     */
    private String lastRequestType;

    /**
     * If a parentView is passed, the banner draws into that view instead of an inflated layout.
     */
    public AdViewManager(Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
        // Built only after parentView is assigned, because the AdBannerView constructor reads the
        // outer parentView field to choose its root view.
        adBannerView = new AdBannerView(context);
        handler = new Handler();
    }

    /**
     * Returns the root ad view, which is either the caller's parentView or the inflated layout; it
     * is null when no root view could be obtained.
     */
    public View getView() {
        return adBannerView.getView();
    }

    /**
     * Holds the network's ad views. Its detach is where this manager ends a round and releases SDK
     * resources.
     */
    class AdFrameLayout extends FrameLayout {
        public AdFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AdFrameLayout(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            LogUtil.e(null, "doHandleADResult ::: onDetachedFromWindow");
            // Clearing adShown ends the round. A later showNextAd then reports failure instead of
            // loading, and a late FineAd draw result is no longer forwarded.
            adShown = false;
            try {
                this.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each helper is released in its own try block, so one failing SDK does not stop the
            // others from being destroyed. Each field is then set to null so that a later detach
            // does not destroy the helper twice. Only helpers kept in fields are handled here;
            // loaders that AdBannerView uses through local variables or singletons are not.
            if (admobBanner != null) {
                try {
                    admobBanner.onDestroy();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                admobBanner = null;
            }

            if (caulyBanner != null) {
                try {
                    caulyBanner.destroyBanner();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                caulyBanner = null;
            }
            if (adlibManager != null) {
                try {
                    adlibManager.destroyAdsContainer();
                    adlibManager.onDestroy(context);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                adlibManager = null;
            }
            if (adPieManager != null) {
                try {
                    adPieManager.onDestroy();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                adPieManager = null;
            }
            // The reflective banner is destroyed through its public no-argument onDestroy, looked
            // up by name on the stored class.
            if (mopubClass != null) {
                try {
                    Method onDestroy = mopubClass.getMethod("onDestroy");
                    onDestroy.invoke(mopubInstance);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                mopubClass = null;
                mopubInstance = null;
            }

            if (adfitBanner != null) {
                try {
                    adfitBanner.onDestroy();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                adfitBanner = null;
            }
        }
    }

    /**
     * Owns the root ad view and the container inside it. It runs each network's loader into that
     * container and, through handleAdResult, turns load results into fallbacks or a shown ad.
     */
    class AdBannerView {

        private View adView;
        private ViewGroup adContainer;
        private Context context;
        /**
         * Provider that receives the FineAd click and show callbacks; only setAd sets it.
         */
        private FineAdProvider clickListener;
        /**
         * FineAd item currently shown. A click on the root view goes to clickListener only while
         * both fields are set.
         */
        private AdItem currentAd;
        private View closeButton;

        public AdBannerView(Context context) {
            super();
            this.context = context;

            ResourceLoader rm = ResourceLoader.createInstance(context);

            // A caller-supplied parent view is used as it is; otherwise one of two layouts is
            // inflated, depending on the keyboard package. The root is cast to ViewGroup below, so
            // either root must be a ViewGroup.
            if (parentView != null) {
                adView = parentView;
            } else {
                if (KeyboardPackage.getInstance(context).isDDayKeyboard()) {
                    adView = rm.inflateLayout("libkbd_ddkbd_customad_view");
                } else {
                    adView = rm.inflateLayout("libkbd_customad_view");
                }

            }

            // Without a root view no container is created, so loaders that add to adContainer
            // throw.
            if (adView != null) {
                // The container is inserted at index 0 so that it is drawn beneath the layout's
                // other children, such as the close button.
                adContainer = new AdFrameLayout(this.context);
                ((ViewGroup) adView).addView(adContainer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                // The close button is optional in the layout. When it is present, tapping it hides
                // the ad and starts the suspension window, and for two kinds of keyboard package
                // it also opens the purchase screen.
                closeButton = adView.findViewById(rm.id.get("btn_close"));
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            suspendAdAfterClose();
                            Context context = v.getContext();
                            if (KeyboardPackage.getInstance(context).isOwnKeyboard() || KeyboardPackage
                                    .getInstance(context).isTranslatorKeyboard()) {
                                LocaleUtil.goPurchase(context, 1);
                            }
                        }
                    });
                }

                // Clicks on the whole root view go to the FineAd provider. They only have an
                // effect for FineAd items, because only setAd sets currentAd.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentAd != null && clickListener != null) {
                            clickListener.onClick(currentAd);
                        }
                    }
                });
            }
        }

        public View getView() {
            return adView;
        }

        /**
         * Shows a FineAd item. The click target is recorded before clearAd empties the container,
         * and the image is added hidden and made visible only once drawing succeeds. Only a
         * FineAdItem is drawn; for any other AdItem nothing is added and the listener is not
         * called.
         */
        public void setAd(FineAdProvider providerForClickEvent, AdItem ad, CustomAdShowListener
                listener) {
            this.clickListener = providerForClickEvent;
            this.currentAd = ad;
            clearAd();

            if (ad instanceof FineAdItem) {
                FineAdItem fineAd = (FineAdItem) ad;
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setVisibility(View.GONE);
                adContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // FineAdManager is told that the item is shown before drawing starts, whether or
                // not the draw later succeeds.
                FineAdManager.getInstance(adView.getContext()).onShow(fineAd);
                fineAd.drawOnView(imageView, new FineAdItem.DrawListener() {

                    @Override
                    public void onFineAdItemDraw(boolean success) {
                        // On success the image appears with the fade-in and the provider is told;
                        // on failure the container is emptied. In both cases the result goes to
                        // the listener, which in showNextAd feeds handleAdResult and so the
                        // fallback chain.
                        if (success) {
                            imageView.setVisibility(View.VISIBLE);
                            animateFadeIn();
                            if (ad != null) {
                                providerForClickEvent.onShow(ad);
                            }
                        } else {
                            clearAd();
                        }

                        if (listener != null) {
                            listener.onCustomAdShow(success);
                        }
                    }
                });
            }

        }

        /**
         * Hides or shows the close button, the container and the root together, so that none of
         * them is left visible on its own.
         */
        public void setVisibility(int visibility) {
            if (closeButton != null) closeButton.setVisibility(visibility);
            if (adContainer != null) adContainer.setVisibility(visibility);
            if (adView != null) adView.setVisibility(visibility);
        }

        /**
         * Starts an Adlib banner. clearAd has just released any earlier manager, so every call
         * creates a fresh AdlibManager with the key from the adlib config. Its results arrive
         * later as messages on the handler below.
         */
        public void showAdLib() {
            try {
                clearAd();

                AdlibAdViewContainer container = new AdlibAdViewContainer(context);
                if (adlibManager == null) {
                    adlibManager = new AdlibManager(adConfig.adlib.apiKey);
                    adlibManager.onCreate(context);
                    adlibManager.setAdlibTestMode(false); //애드립 테스트 모드 - 운영에서는 false로 설정

                    // Adlib set Handler
                    adlibManager.setAdsHandler(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {


                            switch (msg.what) {
                                case 1:
                                    LogUtil.e(null, "AdLib Success");//성공
                                    handleAdResult(true, ADTYPE_ADLIB);
                                    break;
                                case -1:
                                    // 실패 (파라미터 또는 기타오류)
                                    LogUtil.e(null, "AdLib fail :" + msg.obj);
                                    // On failure the manager is released and its handler detached
                                    // before handleAdResult runs. The clearAd inside
                                    // handleAdResult then finds the field null, and the next
                                    // network starts without an Adlib container still bound.
                                    if (adlibManager != null) {
                                        adlibManager.destroyAdsContainer();
                                        adlibManager.onDestroy(context);
                                        adlibManager.setAdsHandler(null);
                                        adlibManager = null;
                                    }
                                    handleAdResult(false, ADTYPE_ADLIB);
                                    break;

                            }
                            super.handleMessage(msg);
                        }
                    });
                }
                adContainer.addView(container);
                adlibManager.bindAdsContainer(container);

            } catch (Exception e) {
                // Any exception, including one from a missing adlib config, counts as an Adlib
                // failure, so the fallback chain continues.
                handleAdResult(false, ADTYPE_ADLIB);
                e.printStackTrace();
            }
        }

        /**
         * Loads an AdPie banner through the shared helper. Like most loaders below, its callback
         * calls handleAdResult first and only then sets adShown and starts the fade-in.
         */
        public void showAdPieAd() {
            try {
                adPieManager = AdPieHelper.getInstance(context);
                AdPieHelper.AdPieCallback adPieCallback = new AdPieHelper.AdPieCallback() {
                    @Override
                    public void onAdPieAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_ADPIE);
                        // adShown is set before animateFadeIn because the fade-in returns early
                        // while the flag is false.
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showAdPieAd call success");
                        } else {
                            LogUtil.e(null, "showAdPieAd call failed");
                        }
                    }
                };

                adPieManager.showAdView(adContainer, adPieCallback);
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_ADPIE);
                e.printStackTrace();
            }
        }

        /**
         * Loads a script-based AdFit banner with the adfitscript config. The helper is kept in
         * adfitBanner so that a detach can destroy it; showAdfitView writes to the same field.
         */
        public void showAdfitScriptView() {
            try {
                LogUtil.e(null, "showAdfitScriptView call");

                adfitBanner = new AdFitHelper(context, adConfig.adfitscript);
                adfitBanner.showScriptBanner(adContainer, new AdFitHelper.AdFitLoadListener() {
                    @Override
                    public void onLoaded(boolean result) {

                        handleAdResult(result, ADTYPE_ADFIT_SCRIPT);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showAdfitScriptView call success");
                        } else {
                            LogUtil.e(null, "showAdfitScriptView call failed2");
                        }
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_ADFIT_SCRIPT);
                LogUtil.e(null, "showAdfitScriptView call Exception : " + e.getMessage());
            }
        }

        /**
         * Loads a standard AdFit banner with the adfit config, sharing the adfitBanner field with
         * the script variant.
         */
        public void showAdfitView() {
            try {
                LogUtil.e(null, "showAdfitView call");

                adfitBanner = new AdFitHelper(context, adConfig.adfit);
                adfitBanner.showAdView(adContainer, new AdFitHelper.AdFitLoadListener() {
                    @Override
                    public void onLoaded(boolean result) {

                        handleAdResult(result, ADTYPE_ADFIT);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showAdfitView call success");
                        } else {
                            LogUtil.e(null, "showAdfitView call failed2");
                        }
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_ADFIT);
                LogUtil.e(null, "showAdfitView call Exception : " + e.getMessage());
            }
        }


        /**
         * Inflates the AdMixer layout into the container, then hands the whole container, not the
         * inflated layout, to the shared helper.
         */
        public void showAdmixerView() {
            try {
                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_admixer");
                adContainer.addView(layout);
                AdMixerHelper.getInstance(context).showAdView(adContainer, new AdMixerHelper
                        .AdMixerLoadListener() {
                    @Override
                    public void onLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_ADMIXER);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showAdmixerView call success");
                        } else {
                            LogUtil.e(null, "showAdmixerView call failed");
                        }
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_ADMIXER);
                e.printStackTrace();
            }

        }

        /**
         * Loads an AdMob banner into an inflated layout with the admob config. The helper stays in
         * admobBanner so it can be destroyed on detach.
         */
        public void showAdmob() {
            try {
                LogUtil.e(null, "showAdmob call");
                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_admob");
                adContainer.addView(layout);
                admobBanner = new AdMobHelper(context, adConfig.admob);
                admobBanner.showAdView(layout, new AdMobHelper.AdMobCallback() {

                    @Override
                    public void onLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_ADMOB);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showAdmob call success");
                        } else {
                            LogUtil.e(null, "showAdmob call failed");
                        }
                    }
                });

            } catch (Exception e) {
                handleAdResult(false, ADTYPE_ADMOB);
                LogUtil.e(null, "showAdmob call Exception : " + e.getMessage());
            }
        }

        /**
         * Loads a Cauly CPC banner and keeps the helper in caulyBanner so a detach can destroy it.
         * Like the other Cauly loaders and the Facebook loader, its callback only reports to
         * handleAdResult, whose makeVisible shows the ad without a fade-in.
         */
        public void showCaulyCPC() {
            try {
                caulyBanner = new CaulyBanner(context);
                caulyBanner.showAdViewCPC(adContainer, new CaulyBanner.CaulyLoadListener() {

                    @Override
                    public void onCaulyAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_CAULY_CPC);
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_CAULY_CPC);
                e.printStackTrace();
            }
        }

        /**
         * The stable CPC variant keeps its CaulyBanner in a local variable, so a detach does not
         * destroy it.
         */
        public void showCaulyCPCStable() {
            try {
                CaulyBanner banner = new CaulyBanner(context);
                banner.showAdViewCPCStable(adContainer, new CaulyBanner.CaulyLoadListener() {

                    @Override
                    public void onCaulyAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_CAULY_CPC_STABLE);
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_CAULY_CPC_STABLE);
                e.printStackTrace();
            }
        }

        /**
         * Works like showCaulyCPC but loads the CPI banner, reusing the caulyBanner field.
         */
        public void showCaulyCPI() {
            try {
                caulyBanner = new CaulyBanner(context);
                caulyBanner.showAdViewCPI(adContainer, new CaulyBanner.CaulyLoadListener() {

                    @Override
                    public void onCaulyAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_CAULY_CPI);

                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_CAULY_CPI);
                e.printStackTrace();
            }
        }

        /**
         * Inflates the Criteo layout and passes the container to the shared CriteoBanner instance.
         */
        public void showCriteoView() {
            try {
                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_criteo");
                adContainer.addView(layout);
                CriteoBanner banner = CriteoBanner.getInstance(context);
                banner.showAdView(adContainer, new CriteoBanner.LoadListener() {
                    @Override
                    public void onLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_CRITEO);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showCriteoView call success");
                        } else {
                            LogUtil.e(null, "showCriteoView call failed");
                        }
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_CRITEO);
                LogUtil.e(null, "showCriteoView call Exception : " + e.getMessage());
            }

        }

        /**
         * Empties the container first, then loads a Facebook native ad into an inflated layout of
         * its own.
         */
        public void showFacebookAd() {
            try {
                ResourceLoader rm = ResourceLoader.createInstance(context);

                clearAd();

                ViewGroup facebookAdContainer = (ViewGroup) rm.inflateLayout
                        ("libkbd_customad_facebook");
                adContainer.addView(facebookAdContainer);

                FacebookAdLoader facebookAdLoader = FacebookAdLoader.getInstance(context);
                FacebookAdLoader.FacebookAdListener listener = new FacebookAdLoader
                        .FacebookAdListener() {
                    @Override
                    public void onFacebookAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_FACEBOOK);
                    }
                };

                facebookAdLoader.showAdView(facebookAdContainer, listener);
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_FACEBOOK);
                e.printStackTrace();
            }
        }

        /**
         * Loads a FineWords HTML banner for the type of the last request. The helper returns the
         * ad view, which is added only on success. Inside the listener, adView is the callback's
         * parameter, not the banner's root view.
         */
        public void showFinewordsCpcHtml() {

            try {
                FineWordsHelper loader = new FineWordsHelper(context);

                FineWordsHelper.LoadListener listener = new FineWordsHelper.LoadListener() {
                    @Override
                    public void onLoaded(boolean result, View adView) {

                        handleAdResult(result, ADTYPE_FINEWORDS_CPC_HTML);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            // handleAdResult has already run at this point, so this view is added
                            // after the touch layer and sits above it.
                            if (adView != null) adContainer.addView(adView);
                            animateFadeIn();
                            LogUtil.e(null, "showFinewordsCpcHtml call success");
                        } else {
                            LogUtil.e(null, "showFinewordsCpcHtml call failed2");
                        }
                    }
                };
                // The name passed here is that of the FINEWORDS type, not the name of the HTML
                // type.
                loader.showBannerCPCHtml(getAdTypeName(ADTYPE_FINEWORDS), lastRequestType,
                        listener);
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_FINEWORDS_CPC_HTML);
                LogUtil.e(null, "showFinewordsCpcHtml call Exception : " + e.getMessage());
            }
        }

        /**
         * Loads a FineWords banner, passing the finewords config serialized to JSON with Gson
         * rather than the config object itself.
         */
        public void showFinewordsView() {

            try {
                FineWordsHelper loader = new FineWordsHelper(context);

                FineWordsHelper.LoadListener listener = new FineWordsHelper.LoadListener() {
                    @Override
                    public void onLoaded(boolean result, View adView) {

                        handleAdResult(result, ADTYPE_FINEWORDS);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            if (adView != null) adContainer.addView(adView);
                            animateFadeIn();
                            LogUtil.e(null, "showFinewordsView call success");
                        } else {
                            LogUtil.e(null, "showFinewordsView call failed2");
                        }
                    }
                };
                Gson gson = new Gson();
                String jsonString = gson.toJson(adConfig.finewords);
                loader.showBanner(listener, jsonString);
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_FINEWORDS);
                LogUtil.e(null, "showFinewordsView call Exception : " + e.getMessage());
            }
        }

        /**
         * Inflates the Mezo layout into the container and loads with the mezzo config. The loader
         * is not kept, so a detach does not destroy it.
         */
        public void showMezoView() {
            try {
                LogUtil.e(null, "showMezoView call");

                MezoADLoader mezoADLoader = new MezoADLoader(context, adConfig.mezzo);

                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_mezo_keyboard_top");
                adContainer.addView(layout);

                mezoADLoader.showAdView(adContainer, new MezoADLoader.AdLoadedListener() {
                    @Override
                    public void onAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_MEZO);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showMezoView call success");
                        } else {
                            LogUtil.e(null, "showMezoView call failed");
                        }
                    }
                });

            } catch (Exception e) {
                handleAdResult(false, ADTYPE_MEZO);
                LogUtil.e(null, "showMezoView call Exception : " + e.getMessage());
            }
        }

        /**
         * Loads the MoPub banner entirely through reflection, so the banner class only has to
         * exist at run time. mopubClass and mopubInstance are stored as soon as they are obtained,
         * so a detach can destroy the instance even if loading fails later.
         */
        public void showMopubView() {
            try {
                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_mopub");
                adContainer.addView(layout);
                mopubClass = Class.forName("com.obdevan.keyboard.finead.banner.MopubBannerAd");
                Method getInstance = mopubClass.getMethod("getInstance", Context.class);
                mopubInstance = getInstance.invoke(null, context);

                // Anonymous object whose onAdLoaded is exposed to the banner through a
                // ReflectiveProxy that implements the banner's AdLoadListener interface.
                Object adListenerHandler = new Object() {

                    // Implements banner.AdLoadListener.onAdLoaded(boolean)
                    @SuppressWarnings("unused")
                    public void onAdLoaded(Boolean result) {


                        handleAdResult(result, ADTYPE_MOPUB);

                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showMopubView call success");
                        } else {
                            LogUtil.e(null, "showMopubView call failed");
                        }
                    }

                };

                // adListener.type is the proxied interface, used to find the exact showAdView
                // signature; adListener.object is the instance that is passed in.
                ReflectiveProxy adListener = ReflectiveProxy
                        .implement("com.obdevan.keyboard.finead.banner.AdLoadListener",
                                adListenerHandler);

                Method showAdView = mopubClass.getMethod("showAdView", ViewGroup.class, adListener
                        .type);
                showAdView.invoke(mopubInstance, adContainer, adListener.object);
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_MOPUB);
                e.printStackTrace();
            } catch (Throwable t) {
                handleAdResult(false, ADTYPE_MOPUB);
                t.printStackTrace();
            }

        }

        /**
         * Inflates the Tenping layout and hands that layout, not the container, to the shared
         * helper.
         */
        public void showTenpingKeywordAd() {
            try {
                ResourceLoader rm = ResourceLoader.createInstance(context);
                ViewGroup layout = (ViewGroup) rm.inflateLayout("libkbd_customad_tenpingkeyword");
                adContainer.addView(layout);
                TenpingKeywordHelper tenpingHelper = TenpingKeywordHelper.getInstance(context);
                tenpingHelper.showAdView(layout, new TenpingKeywordHelper.AdLoadedListener() {
                    @Override
                    public void onTenpingKeywordAdLoaded(boolean result) {
                        handleAdResult(result, ADTYPE_TENPING_KEYWORD);
                        if (result) {
                            //광고 성공
                            adShown = true;
                            animateFadeIn();
                            LogUtil.e(null, "showTenpingKeywordAd call success");
                        } else {
                            LogUtil.e(null, "showTenpingKeywordAd call failed");
                        }
                    }
                });
            } catch (Exception e) {
                handleAdResult(false, ADTYPE_TENPING_KEYWORD);
                e.printStackTrace();
            }
        }

        /**
         * Shows the banner's parts and also calls the outer setVisibility, which logs the change
         * and applies it again. It then shows the container's first child, which covers the FineAd
         * image that setAd adds hidden.
         */
        private void makeVisible() {
            try {
                setVisibility(View.VISIBLE);
                AdViewManager.this.setVisibility(View.VISIBLE);
                View child = adContainer.getChildAt(0);
                if (child != null) child.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fades the root view from transparent to opaque over 1500 ms with an accelerating curve,
         * but only during an active round. Alpha is set to 0 before makeVisible, so the view does
         * not first appear at full opacity. If the animator fails, the view is shown at full
         * alpha.
         */
        private void animateFadeIn() {
            View view = getView();
            if (view != null && adShown) {
                try {
                    ObjectAnimator motionAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
                    view.setAlpha(0.0f);
                    motionAnim.setDuration(1500);
                    motionAnim.setInterpolator(new AccelerateInterpolator());
                    makeVisible();
                    motionAnim.start();
                } catch (Exception e) {
                    view.setAlpha(1.0f);
                    makeVisible();
                }
            }
        }

        /**
         * Empties and hides the banner and releases any Adlib manager, so each new load and each
         * fallback starts from an empty container.
         */
        private void clearAd() {
            try {
                adContainer.removeAllViews();
                setVisibility(View.GONE);
                AdViewManager.this.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adlibManager != null) {
                adlibManager.destroyAdsContainer();
                adlibManager.onDestroy(context);
                adlibManager.setAdsHandler(null);
                adlibManager = null;
            }
        }

        /**
         * Handles the result of every loader. A success records the type, shows the banner and
         * tells the listener, once per type. A failure empties the container and tries the next
         * network while more than one is enabled; otherwise it tells the listener.
         */
        private void handleAdResult(boolean success, int adType) {
            LogUtil.e(null, "doHandleADResult ::: " + success + " / " + adType);

            if (success) {
                // Repeated success callbacks from the same network are dropped, so the listener is
                // not told again and no second touch layer is added.
                if (successAdType == adType) {
                    LogUtil.e(null, "doHandleADResult already process success response ::: " +
                            adType);
                    return;
                }

                successAdType = adType;
                makeVisible();
                notifyAdResult(true);
                // A new transparent layer is added last, so it lies over the views added before it
                // and receives touches first. Its listener only logs ACTION_DOWN and returns
                // false.
                LinearLayout touchInterceptor = new LinearLayout(context);
                try {
                    adContainer.removeView(touchInterceptor);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                touchInterceptor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        LogUtil.e("doHandleADResult", "setOnTouchListener : " + motionEvent.getAction());
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            LogUtil.e("doHandleADResult", "AD Click");
                        }
                        return false;
                    }
                });
                adContainer.addView(touchInterceptor, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // A type that already failed in this round is ignored, so a late repeat failure
                // does not start another fallback. showNextAd clears a type's record before it
                // tries that type again.
                if (failedAdTypes.contains(adType)) {
                    LogUtil.e(null, "doHandleADResult already process failed response ::: " +
                            adType);
                    return;
                }

                failedAdTypes.add(adType);
                clearAd();

                // size() counts enabled networks, not the ones left to try. With a single network
                // there is nothing else to try, so the failure is reported at once. With more,
                // showNextAd either loads another type or, once the scheduler is exhausted,
                // reports the failure itself.
                if (adOrder.size() > 1) {
                    showNextAd();
                } else {
                    notifyAdResult(false);
                }
            }
        }
    }

    /**
     * Callbacks to the keyboard: onAdResult reports whether a round produced an ad, and
     * showAdView(false) is sent when the banner is removed.
     */
    public interface AdResultListener {
        void onAdResult(AdViewManager manager, boolean result);

        void showAdView(boolean show);
    }

    /**
     * True while the close-button suspension runs, that is, while the current time from
     * FineAdProvider is before the end time stored by suspendAdAfterClose. Example: closing at
     * 1,000,000 ms with a 600 s term stores 1,600,000, and requests are refused until then.
     */
    public boolean isAdTimeLimit() {
        FineAdManager fineAdManager = FineAdManager.getInstance(context);
        long now = FineAdProvider.getNowMS();
        long interval = fineAdManager.getPreventAdEndTime();
        LogUtil.e(null, "now :" + now);
        LogUtil.e(null, "limitTime :" + interval);

        if (now < interval) {
            LogUtil.e(null, "Prevent remainTime sec :" + (interval - now) / 1000);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports whether a FineAd item was drawn; showNextAd turns the report into a handleAdResult
     * call.
     */
    public interface CustomAdShowListener {
        void onCustomAdShow(boolean result);
    }

    /**
     * Only tells the listener to hide the ad view; the caller handles the banner's own views, as
     * suspendAdAfterClose does.
     */
    public void removeBanner() {
        if (listener != null) {
            listener.showAdView(false);
        }
    }

    /**
     * Runs the request checks on a new thread and returns to the handler's thread only to report a
     * missing config or to start showNativeAd. adConfig, configurations and lastRequestType are
     * replaced on every call, even when a later check ends the request. The install-suspension,
     * policy and frequency returns end the request without calling the listener.
     */
    public void request(final String requestType) {
        new Thread() {
            @Override
            public void run() {
                LogUtil.e(null, "request : " + requestType);
                // A build in keyboard test mode never requests ads.
                if (KeyboardEnvironment.KEYBOARD_TEST_MODE) {
                    LogUtil.e("ADRequest", "return => KEYBOARD_TEST_MODE");
                    return;
                }
                adConfig = FineADKeyboardManager.getInstance(AdViewManager.this.context).getAdConfig(requestType);
                configurations = FineADKeyboardManager.getInstance(AdViewManager.this.context).getKeyboardConfiguration();
                lastRequestType = requestType;
                // Only banner requests, compared case-insensitively, wait out the suspension after
                // install. Example: a suspension of 86,400 s blocks banners for one day after
                // firstInstallTime. If the package info cannot be read, the error is logged and
                // the request goes on.
                if ("banner".equalsIgnoreCase(requestType)) {
                    try {
                        long installDate = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 0).firstInstallTime;

                        if (System.currentTimeMillis() < (installDate + (configurations
                                .getAdSuspensionSecOnInstall() * 1000L))) {
                            LogUtil.e("ADRequest", "return => adSuspensionSecOnInstall ignore");
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }


                // A missing config is the only early return here that tells the listener. The call
                // is posted so that the callback runs on the handler's thread.
                if (adConfig == null) {
                    LogUtil.e("ADRequest", "return => adConfig == null");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdResult(false);
                        }
                    });
                    return;
                }

                // isIgnoreShowAD comes last and also advances the stored request counter, so only
                // requests that pass the other three checks count toward the frequency.
                if (!ignoreAdPolicy) {
                    if (!FineADKeyboardManager.getInstance(context).isShowAD()) {
                        LogUtil.e("ADRequest", "return => isShowAD is false");
                        return;
                    }

                    if (KeyboardConfig.getInstance(context).getFullVersion()) {
                        LogUtil.e("ADRequest", "return => Paid User");
                        return;
                    }

                    if (isAdTimeLimit()) {
                        LogUtil.e("ADRequest", "return => isAdTimeLimit");
                        return;
                    }

                    if (isIgnoreShowAD()) {
                        LogUtil.e("ADRequest", "return => isIgnoreShowAD");
                        return;
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNativeAd(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Shorthand for a banner request, the only type subject to the install-time suspension.
     */
    public void request() {
        request("banner");
    }

    /**
     * Called from the close button. It hides the banner, reports no ad and stores an end time
     * xButtonSuspendTerm seconds ahead, which isAdTimeLimit then uses to refuse requests. If no
     * request has loaded configurations yet, the lookup throws, the error is logged and no end
     * time is stored.
     */
    protected void suspendAdAfterClose() {
        removeBanner();
        adBannerView.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
        notifyAdResult(false);
        try {
            FineAdManager fineAdManager = FineAdManager.getInstance(context);
            long duration = this.configurations.getAdConfigurationSet().getxButtonSuspendTerm()
                    * 1000L;
            long now = FineAdProvider.getNowMS();
            long limitTime = now + duration;
            LogUtil.e(null, "Now:" + now + ",duration:" + duration + ", End :" + limitTime);
            fineAdManager.setPreventAdEndTime(limitTime);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Does nothing until setAdViewManagerListener has been called.
     */
    private void notifyAdResult(boolean result) {
        if (listener != null) {
            listener.onAdResult(this, result);
        }
    }

    /**
     * Starts a display round on the handler's thread. It resets the per-round failure and success
     * records, collects each network's ratio and priority, picks the first network by weight and
     * builds the fallback order. Neither a missing config nor an exception notifies the listener.
     */
    private void showNativeAd(boolean show) {
        adShown = show;
        LogUtil.e(null, "showNativeAd:" + show);
        try {
            LocaleUtil.setDataDirectorySuffix(context);
            // The previous round's records are cleared first, so a network that failed before can
            // be tried again and succeed.
            if (failedAdTypes != null) failedAdTypes.clear();
            successAdType = ADTYPE_UNKNOWN;
            if (adConfig == null) return;
            adBannerView.setVisibility(View.GONE);

            if (show) {
                // Every network defaults to ratio 0 and priority 0, which keeps a network with no
                // config entry out of both the pick and the order.
                int RATIO_FINEAD = 0;
                int PRIORITY_FINEADS = 0;
                int RATIO_FACEBOOK = 0;
                int PRIORITY_FACEBOOK = 0;
                int RATIO_ADLIB = 0;
                int PRIORITY_ADLIB = 0;
                int RATIO_CAULY_CPC = 0;
                int PRIORITY_CAULY_CPC = 0;
                int RATIO_CAULY_CPI = 0;
                int PRIORITY_CAULY_CPI = 0;
                int RATIO_TENPING = 0;
                int PRIORITY_TENPING = 0;
                int RATIO_ADPIE = 0;
                int PRIORITY_ADPIE = 0;
                int RATIO_CAULY_CPC_STABLE = 0;
                int PRIORITY_CAULY_CPC_STABLE = 0;
                int RATIO_ADMIXER = 0;
                int PRIORITY_ADMIXER = 0;
                int RATIO_CRITEO = 0;
                int PRIORITY_CRITEO = 0;
                int RATIO_MOPUB = 0;
                int PRIORITY_MOPUB = 0;
                int RATIO_FINEWORDS = 0;
                int PRIORITY_FINEWORDS = 0;
                int RATIO_ADFIT = 0;
                int PRIORITY_ADFIT = 0;
                int RATIO_MEZO = 0;
                int PRIORITY_MEZO = 0;
                int RATIO_ADFIT_SCRIPT = 0;
                int PRIORITY_ADFIT_SCRIPT = 0;
                int RATIO_ADMOB = 0;
                int PRIORITY_ADMOB = 0;
                int RATIO_FINEWORD_CPC_HTML = 0;
                int PRIORITY_FINEWORD_CPC_HTML = 0;

                if (adConfig.fineAd != null) {
                    RATIO_FINEAD = adConfig.fineAd.platformRatio;
                    PRIORITY_FINEADS = adConfig.fineAd.platformPriority;
                }

                if (adConfig.facebook != null) {
                    RATIO_FACEBOOK = adConfig.facebook.platformRatio;
                    PRIORITY_FACEBOOK = adConfig.facebook.platformPriority;
                }

                // D-Day keyboards force Facebook's ratio to 0, which removes it from the pick and
                // from the fallback order. Its priority no longer matters, because addOrder skips
                // zero ratios.
                if (KeyboardPackage.getInstance(context).isDDayKeyboard()) RATIO_FACEBOOK = 0;

                if (adConfig.adlib != null) {
                    RATIO_ADLIB = adConfig.adlib.platformRatio;
                    PRIORITY_ADLIB = adConfig.adlib.platformPriority;
                }

                // Adlib is turned off the same way for D-Day keyboards.
                if (KeyboardPackage.getInstance(context).isDDayKeyboard()) RATIO_ADLIB = 0;

                if (adConfig.caulyCpc != null) {
                    RATIO_CAULY_CPC = adConfig.caulyCpc.platformRatio;
                    PRIORITY_CAULY_CPC = adConfig.caulyCpc.platformPriority;
                }

                if (adConfig.caulyCpi != null) {
                    RATIO_CAULY_CPI = adConfig.caulyCpi.platformRatio;
                    PRIORITY_CAULY_CPI = adConfig.caulyCpi.platformPriority;
                }

                if (adConfig.tenping != null) {
                    RATIO_TENPING = adConfig.tenping.platformRatio;
                    PRIORITY_TENPING = adConfig.tenping.platformPriority;
                }

                if (adConfig.adpie != null) {
                    RATIO_ADPIE = adConfig.adpie.platformRatio;
                    PRIORITY_ADPIE = adConfig.adpie.platformPriority;
                }

                // AdPie is turned off for third-party SDK builds and for D-Day keyboards.
                if (KeyboardPackage.getInstance(context).isSdkFor3rdParty()) RATIO_ADPIE = 0;
                if (KeyboardPackage.getInstance(context).isDDayKeyboard()) RATIO_ADPIE = 0;

                if (adConfig.caulyCpcStable != null) {
                    RATIO_CAULY_CPC_STABLE = adConfig.caulyCpcStable.platformRatio;
                    PRIORITY_CAULY_CPC_STABLE = adConfig.caulyCpcStable.platformPriority;
                }

                if (adConfig.admixer != null) {
                    RATIO_ADMIXER = adConfig.admixer.platformRatio;
                    PRIORITY_ADMIXER = adConfig.admixer.platformPriority;
                }

                if (adConfig.criteo != null) {
                    RATIO_CRITEO = adConfig.criteo.platformRatio;
                    PRIORITY_CRITEO = adConfig.criteo.platformPriority;
                }

                if (adConfig.mopub != null) {
                    RATIO_MOPUB = adConfig.mopub.platformRatio;
                    PRIORITY_MOPUB = adConfig.mopub.platformPriority;
                }

                // MoPub is turned off for D-Day and BeenTogether keyboards.
                if (KeyboardPackage.getInstance(context).isDDayKeyboard() || KeyboardPackage.getInstance(context).isBeenTogetherKeyboard())
                    RATIO_MOPUB = 0;

                if (adConfig.finewords != null) {
                    RATIO_FINEWORDS = adConfig.finewords.platformRatio;
                    PRIORITY_FINEWORDS = adConfig.finewords.platformPriority;
                }

                if (adConfig.adfit != null) {
                    RATIO_ADFIT = adConfig.adfit.platformRatio;
                    PRIORITY_ADFIT = adConfig.adfit.platformPriority;
                }

                if (adConfig.mezzo != null) {
                    RATIO_MEZO = adConfig.mezzo.platformRatio;
                    PRIORITY_MEZO = adConfig.mezzo.platformPriority;
                }

                if (adConfig.adfitscript != null) {
                    RATIO_ADFIT_SCRIPT = adConfig.adfitscript.platformRatio;
                    PRIORITY_ADFIT_SCRIPT = adConfig.adfitscript.platformPriority;
                }

                if (adConfig.admob != null) {
                    RATIO_ADMOB = adConfig.admob.platformRatio;
                    PRIORITY_ADMOB = adConfig.admob.platformPriority;
                }

                // The FineWords HTML type takes its ratio and priority from the fineads entry.
                if (adConfig.fineads != null) {
                    RATIO_FINEWORD_CPC_HTML = adConfig.fineads.platformRatio;
                    PRIORITY_FINEWORD_CPC_HTML = adConfig.fineads.platformPriority;
                }

                // 랜덤 인덱스 검색 로직
                // 각 광고 플랫폼의 비율 값을 파라미터로 받습니다.
                int randomIndex = pickAdIndex(RATIO_FINEAD, RATIO_FACEBOOK, RATIO_ADLIB, RATIO_CAULY_CPC,
                        RATIO_CAULY_CPI, RATIO_TENPING, RATIO_ADPIE, RATIO_CAULY_CPC_STABLE,
                        RATIO_ADMIXER, RATIO_CRITEO, RATIO_MOPUB, RATIO_FINEWORDS,
                        RATIO_ADFIT, RATIO_MEZO, RATIO_ADFIT_SCRIPT, RATIO_ADMOB, RATIO_FINEWORD_CPC_HTML);

                // 배열 의미: 인덱스 순서대로 랜덤으로 뽑은 인덱스 값에 의해 플랫폼을 정합니다.
                int[] platform = {ADTYPE_FINEAD, ADTYPE_FACEBOOK, ADTYPE_ADLIB, ADTYPE_CAULY_CPC,
                        ADTYPE_CAULY_CPI, ADTYPE_TENPING_KEYWORD, ADTYPE_ADPIE,
                        ADTYPE_CAULY_CPC_STABLE, ADTYPE_ADMIXER, ADTYPE_CRITEO,
                        ADTYPE_MOPUB, ADTYPE_FINEWORDS, ADTYPE_ADFIT, ADTYPE_MEZO, ADTYPE_ADFIT_SCRIPT,
                        ADTYPE_ADMOB, ADTYPE_FINEWORDS_CPC_HTML};

                // 지정한 랜덤 인덱스 값에 의해 첫 번째로 표시할 광고를 정해줍니다.
                int firstAD = randomIndex < 0 ? ADTYPE_UNKNOWN : platform[randomIndex];

                // 지정한 랜덤 인덱스 값이 모두 0일 경우 ADTYPE_UNKNOWN 을 반환해주므로 API 통신 자체를 하지 않습니다.
                if (firstAD == ADTYPE_UNKNOWN) {
                    // No network has any weight, so the banner stays hidden, no loader runs and
                    // the listener is not notified.
                    adBannerView.setVisibility(View.GONE);
                    return;
                }

                // 위에서 찾은 첫 광고를 기준으로 다음 광고 순서를 정합니다.
                adOrder = new AdOrderScheduler();

                // The ratios passed to pickAdIndex and the platform array above must list networks
                // in the same positions, because the picked index is looked up in platform. The
                // order of these addOrder calls only breaks ties in the sort.
                adOrder.addOrder(ADTYPE_FINEAD, RATIO_FINEAD, PRIORITY_FINEADS);
                adOrder.addOrder(ADTYPE_FACEBOOK, RATIO_FACEBOOK, PRIORITY_FACEBOOK);
                adOrder.addOrder(ADTYPE_ADLIB, RATIO_ADLIB, PRIORITY_ADLIB);
                adOrder.addOrder(ADTYPE_CAULY_CPC, RATIO_CAULY_CPC, PRIORITY_CAULY_CPC);
                adOrder.addOrder(ADTYPE_CAULY_CPI, RATIO_CAULY_CPI, PRIORITY_CAULY_CPI);
                adOrder.addOrder(ADTYPE_TENPING_KEYWORD, RATIO_TENPING, PRIORITY_TENPING);
                adOrder.addOrder(ADTYPE_ADPIE, RATIO_ADPIE, PRIORITY_ADPIE);
                adOrder.addOrder(ADTYPE_CAULY_CPC_STABLE, RATIO_CAULY_CPC_STABLE, PRIORITY_CAULY_CPC_STABLE);
                adOrder.addOrder(ADTYPE_ADMIXER, RATIO_ADMIXER, PRIORITY_ADMIXER);
                adOrder.addOrder(ADTYPE_CRITEO, RATIO_CRITEO, PRIORITY_CRITEO);
                adOrder.addOrder(ADTYPE_MOPUB, RATIO_MOPUB, PRIORITY_MOPUB);
                adOrder.addOrder(ADTYPE_FINEWORDS, RATIO_FINEWORDS, PRIORITY_FINEWORDS);
                adOrder.addOrder(ADTYPE_ADFIT, RATIO_ADFIT, PRIORITY_ADFIT);
                adOrder.addOrder(ADTYPE_MEZO, RATIO_MEZO, PRIORITY_MEZO);
                adOrder.addOrder(ADTYPE_ADFIT_SCRIPT, RATIO_ADFIT_SCRIPT, PRIORITY_ADFIT_SCRIPT);
                adOrder.addOrder(ADTYPE_ADMOB, RATIO_ADMOB, PRIORITY_ADMOB);
                adOrder.addOrder(ADTYPE_FINEWORDS_CPC_HTML, RATIO_FINEWORD_CPC_HTML, PRIORITY_FINEWORD_CPC_HTML);

                // hasAdPriority decides whether the fallbacks follow priority or ratio; the
                // weighted pick stays first in both cases. Example: with ratios A 50, B 30, C 20,
                // priorities A 1, B 2, C 3 and first pick A, the order is A, C, B by priority and
                // A, B, C by ratio.
                adOrder.makeOrder(firstAD, FineADKeyboardManager.getInstance(context).hasAdPriority());
                // Starts the first load; later loads are driven by failure results in
                // handleAdResult.
                showNextAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building the round hides the banner.
            if (adBannerView != null) adBannerView.setVisibility(View.GONE);
        }
    }

    // 지정한 광고 플랫폼에 비율값을 조회해서 랜덤하게 값을 추출해냅니다.
    private int pickAdIndex(int... ratios) {

        // 플랫폼 값이 하나 이하일 경우는 첫 번째 인덱스를 반환합니다.
        if (ratios.length < 2) {
            // showNativeAd never takes this branch, because it always passes 17 ratios.
            return 0;
        }
        // 인수들을 더한 배열 생성
        int[] prefixSums = new int[ratios.length];
        // prefixSums[i] is the sum of ratios 0 through i, so each network owns the half-open range
        // [prefixSums[i-1], prefixSums[i]). Example: ratios 0, 30, 0, 70 give prefix sums 0, 30,
        // 30, 100. A random 45 falls in [30,100) and returns 3, a random 10 falls in [0,30) and
        // returns 1, and index 2, with ratio 0, owns an empty range.
        prefixSums[0] = ratios[0];
        for (int i = 1; i < ratios.length; i++) {
            prefixSums[i] = prefixSums[i - 1] + ratios[i];
        }

        // 전체 가중치 계산
        int totalWeight = prefixSums[prefixSums.length - 1];

        // 전체 가중치가 없으면 아무 광고도 표시하지 않습니다.
        if (totalWeight < 1) {
            // A total below 1 means there is no positive weight; showNativeAd turns -1 into
            // ADTYPE_UNKNOWN and shows nothing.
            return -1;
        }

        // 해당 광고 인덱스를 추출하기 위해 단 한번만 랜덤생성되는 값(난수)입니다.
        int randomValue = FineAdManager.getInstance(context).getNextRandomInt(prefixSums[prefixSums.length - 1]);

        // 첫번째 값이 랜덤 값보다 크면 랜덤하게 획득한 값이 0으로 정해지게 됩니다.
        if (randomValue < prefixSums[0]) {
            LogUtil.e(null, "postion :" + randomValue + "/" + totalWeight + ", return " + 0);
            // Index 0 owns [0, prefixSums[0]), a range that is empty when its ratio is 0.
            return 0;
        }

        // 두번째부터 ~ 전체 플랫폼 값의 개수까지 순회
        for (int i = 1; i < ratios.length; i++) {
            // 예를들어 첫번째 인수의 값이 0이고 두번쨰 인수의 값이 100 이면 [0,100]
            // 값의 범위가 100 이내의 난수가 생성되면 1을 반환합니다.
            if (randomValue < prefixSums[i] && (randomValue >= prefixSums[i - 1])) {
                LogUtil.e(null, "postion :" + randomValue + "/" + totalWeight + ", return " + i);
                return i;
            }
        }
        // 해당 범위가 없으면 마지막 인덱스를 반환합니다.
        LogUtil.e(null, "postion :" + randomValue + "/" + totalWeight + ", return " + (ratios.length - 1));
        // Reached only when the random value lies in none of the ranges, for example when it is
        // not below the total.
        return ratios.length - 1;
    }


    /**
     * Gives a name for logs and for the FineWords HTML loader. ADTYPE_UNKNOWN gives "UNKNOWN",
     * while any code not listed gives lowercase "unknown".
     */
    private static String getAdTypeName(int type) {
        switch (type) {
            case ADTYPE_UNKNOWN:
                return "UNKNOWN";
            case ADTYPE_ADPIE:
                return "ADPIE";
            case ADTYPE_ADLIB:
                return "ADLIB";
            case ADTYPE_FACEBOOK:
                return "FACEBOOK";
            case ADTYPE_CAULY_CPC:
                return "CAULY_CPC";
            case ADTYPE_CAULY_CPC_STABLE:
                return "CAULY_CPC_STABLE";
            case ADTYPE_CAULY_CPI:
                return "CAULY_CPI";
            case ADTYPE_FINEAD:
                return "FINEAD";
            case ADTYPE_TENPING_KEYWORD:
                return "TENPING_KEYWORD";
            case ADTYPE_ADMIXER:
                return "ADMIXER";
            case ADTYPE_CRITEO:
                return "CRITEO";
            case ADTYPE_MOPUB:
                return "MOPUB";
            case ADTYPE_FINEWORDS:
                return "FINEWORDS";
            case ADTYPE_ADFIT:
                return "ADFIT";
            case ADTYPE_MEZO:
                return "MEZO";
            case ADTYPE_ADFIT_SCRIPT:
                return "ADFIT_SCRIPT";
            case ADTYPE_ADMOB:
                return "ADMOB";
            case ADTYPE_FINEWORDS_CPC_HTML:
                return "FINEWORDS_CPC_HTML";
        }
        return "unknown";
    }

    /**
     * Replaces any earlier listener; until one is set, results are dropped.
     */
    public void setAdViewManagerListener(AdResultListener listener) {
        this.listener = listener;
    }

    /**
     * Set before request to bypass the four policy checks for that request and for later ones.
     */
    public void setIgnoreADPolicy(boolean ignore) {
        this.ignoreAdPolicy = ignore;
    }

    /**
     * Only forwards to the banner view. The log only separates VISIBLE from every other value, so
     * INVISIBLE is also logged as GONE.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            LogUtil.e(null, "set AD VIEW : VISIBLE");
        } else {
            LogUtil.e(null, "set AD VIEW : GONE");
        }

        if (adBannerView != null) adBannerView.setVisibility(visibility);
    }

    /**
     * Frequency cap that returns true to skip this request. Each new day the stored decline count
     * grows by adFrequencyDecline, capped at 1,000,000. A request is shown when the incremented
     * counter equals adFrequency - declineCount + 1 (at least 1) or exceeds adFrequency, and
     * showing resets the counter to 0. Example: adFrequency 5 with a decline count of 0 shows
     * every 6th request, a count of 3 shows every 3rd, and a count of 5 or more shows every
     * request.
     */
    private boolean isIgnoreShowAD() {
        FineADKeyboardManager manager = FineADKeyboardManager.getInstance(context);
        try {
            int adFrequency = configurations.getAdFrequency();
            int adFrequencyDecline = configurations.getAdFrequencyDecline();
            int declineCount = manager.getADDeclineCount();
            long updateTime = manager.getADDeclineUpdateDate();

            Calendar prevCal = Calendar.getInstance();
            prevCal.setTimeInMillis(updateTime);
            Calendar nowCal = Calendar.getInstance();

            int prevDay = prevCal.get(Calendar.DAY_OF_YEAR);
            int nowDay = nowCal.get(Calendar.DAY_OF_YEAR);

            // Only the day of the year is compared, so the decline is added at most once per such
            // day and stored together with the current time.
            if (prevDay != nowDay) {
                declineCount += adFrequencyDecline;
                if (declineCount > 1000000) declineCount = 1000000;
                manager.setADDeclineCount(String.valueOf(declineCount));
                manager.setADDeclineUpdateDate(String.valueOf(System.currentTimeMillis()));
            }


            int count = manager.getADRequestCount();
            count++;

            int showCount = adFrequency - declineCount + 1;
            if (showCount < 1) showCount = 1;

            LogUtil.e("ADRequest", "AD Request adFrequency : " + adFrequency);
            LogUtil.e("ADRequest", "AD Request adFrequencyDecline : " + adFrequencyDecline);
            LogUtil.e("ADRequest", "AD Request declineCount : " + declineCount);
            LogUtil.e("ADRequest", "AD Request count : " + count);

            // The second test keeps the counter from running past showCount forever. If a larger
            // decline lowers showCount below the stored counter, the ad is still shown once the
            // counter exceeds adFrequency.
            if (count == showCount || count > adFrequency) {
                manager.setADRequestCount(String.valueOf(0));
                LogUtil.e("ADRequest", "isIgnoreShowAD : false");
                return false;
            } else {
                manager.setADRequestCount(String.valueOf(count));
            }
        } catch (Exception e) {
            // Any error falls through to the final return of true, so the request is skipped.
            e.printStackTrace();
        }

        LogUtil.e("ADRequest", "isIgnoreShowAD : true");
        return true;
    }

    /**
     * Loads the next network from the scheduler. It runs at the start of a round and after each
     * failure, and it ends the chain with a failure report when a detach has stopped the round or
     * the scheduler is exhausted.
     */
    private void showNextAd() {
        if (adShown == false) {
            LogUtil.e(null, "showNextAd mShowNativeAd :::: return");
            notifyAdResult(false);
            return;
        }
        int nCurrentAdType = adOrder.getNextType();
        LogUtil.e(null, "nCurrentAdType :" + nCurrentAdType);
        // Removing the type from failedAdTypes lets a retry of the same network in the second pass
        // report failure again and move the chain on.
        if (nCurrentAdType != ADTYPE_UNKNOWN) failedAdTypes.remove(Integer.valueOf(nCurrentAdType));
        if (nCurrentAdType == ADTYPE_UNKNOWN) {
            LogUtil.e(null, "showNextAd ADTYPE_UNKNOWN :::: return");
            // Reporting ADTYPE_UNKNOWN as a failure empties the container. If more than one
            // network is enabled, that call re-enters showNextAd, which gets ADTYPE_UNKNOWN again
            // and stops at the repeat-failure check in handleAdResult.
            adBannerView.handleAdResult(false, ADTYPE_UNKNOWN);
            notifyAdResult(false);
            return;
        } else if (nCurrentAdType == ADTYPE_FACEBOOK) {
            //페이스북 광고 호출
            LogUtil.e(null, "LOAD FACEBOOK");
            adBannerView.showFacebookAd();
        } else if (nCurrentAdType == ADTYPE_ADLIB) {
            //애드립 광고 호출
            LogUtil.e(null, "LOAD ADLIB");
            adBannerView.showAdLib();
        } else if (nCurrentAdType == ADTYPE_CAULY_CPC) {
            LogUtil.e(null, "LOAD ADTYPE_CAULY_CPC");
            adBannerView.showCaulyCPC();
        } else if (nCurrentAdType == ADTYPE_CAULY_CPI) {
            LogUtil.e(null, "LOAD ADTYPE_CAULY_CPI");
            adBannerView.showCaulyCPI();
        } else if (nCurrentAdType == ADTYPE_CAULY_CPC_STABLE) {
            LogUtil.e(null, "LOAD ADTYPE_CAULY_CPC_STABLE");
            adBannerView.showCaulyCPCStable();
        } else if (nCurrentAdType == ADTYPE_TENPING_KEYWORD) {
            LogUtil.e(null, "LOAD ADTYPE_TENPING_KEYWORD");
            adBannerView.showTenpingKeywordAd();
        } else if (nCurrentAdType == ADTYPE_ADPIE) {
            LogUtil.e(null, "LOAD ADTYPE_ADPIE");
            adBannerView.showAdPieAd();
        } else if (nCurrentAdType == ADTYPE_ADMIXER) {
            adBannerView.showAdmixerView();
        } else if (nCurrentAdType == ADTYPE_CRITEO) {
            adBannerView.showCriteoView();
        } else if (nCurrentAdType == ADTYPE_MOPUB) {
            adBannerView.showMopubView();
        } else if (nCurrentAdType == ADTYPE_FINEWORDS) {
            adBannerView.showFinewordsView();
        } else if (nCurrentAdType == ADTYPE_ADFIT) {
            adBannerView.showAdfitView();
        } else if (nCurrentAdType == ADTYPE_MEZO) {
            adBannerView.showMezoView();
        }  else if (nCurrentAdType == ADTYPE_ADFIT_SCRIPT) {
            adBannerView.showAdfitScriptView();
        } else if (nCurrentAdType == ADTYPE_ADMOB) {
                    adBannerView.showAdmob();
        } else if (nCurrentAdType == ADTYPE_FINEWORDS_CPC_HTML) {
            adBannerView.showFinewordsCpcHtml();
        } else if (nCurrentAdType == ADTYPE_FINEAD) {
            //파인앱 광고 호출
            LogUtil.e(null, "LOAD fineAd");
            FineAdManager adManager = FineAdManager.getInstance(context);
            // FineAd items come from FineAdManager rather than an SDK; an empty queue counts as a
            // FineAd failure.
            final AdItem ad = adManager.getNextAd();
            if (ad != null) {
                adManager.onShow(ad);
                // The manager also serves as the click and show provider for the banner.
                adBannerView.setAd(adManager, ad, new CustomAdShowListener() {

                    @Override
                    public void onCustomAdShow(boolean result) {
                        // Both outcomes are forwarded while the round is still active.
                        if (adShown) {
                            adBannerView.handleAdResult(result, ADTYPE_FINEAD);
                        }

                    }
                });
            } else {
                LogUtil.e(null, "LOAD fail");
                adBannerView.handleAdResult(false, ADTYPE_FINEAD);
            }
        } else {
            LogUtil.e(null, "LOAD fail");
            // Any type without a loader here is treated as a failure, so the chain continues.
            adBannerView.handleAdResult(false, nCurrentAdType);
        }
    }
}
