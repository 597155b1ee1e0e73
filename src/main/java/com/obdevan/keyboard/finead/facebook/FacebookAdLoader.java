/*
 * Loads one Facebook native ad at a time into a container supplied by the caller, and reports
 * success or failure through FacebookAdListener. showAdView hides the container, destroys any
 * previous NativeAd, creates a new one from the configured banner unit id and starts loading. The
 * SDK callbacks then either fill the container's views through NativeAdViewHolder and report true,
 * or report false. The singleton's container, nativeAd and listener fields are shared state that
 * every request overwrites. Callbacks for an ad that is no longer the current nativeAd are
 * dropped.
 */
package com.obdevan.keyboard.finead.facebook;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdLoader {
    private static FacebookAdLoader instance = null;

    private static Object lock = new Object();
    private Context context;

    /**
     * Set on each request and read again at callback time, so a load binds to the most recent
     * container.
     */
    private ViewGroup container = null;
    /**
     * The only live ad. It is replaced on each request, and the callbacks compare against it to
     * detect stale results.
     */
    private NativeAd nativeAd = null;
    private FacebookAdListener listener;

    public static FacebookAdLoader getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new FacebookAdLoader(context.getApplicationContext());
            }

            return instance;
        }
    }

    private FacebookAdLoader(Context context) {
        this.context = context;
    }

    // 외부에서 호출되는 광고 요청 api
    public void showAdView(ViewGroup container, FacebookAdListener listener) {
        this.container = container;
        this.listener = listener;

        // Hidden before loading. No code in this class makes it visible again.
        container.setVisibility(View.GONE);

        try {
            AdConfig adConfig = FineADKeyboardManager.getInstance(context).getAdConfig();

            // The previous ad is unregistered from its views and destroyed before it is replaced,
            // so at most one NativeAd is held.
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd.destroy();
                nativeAd = null;
            }

            // A config without a facebook section throws here and lands in the outer catch, which
            // reports false.
            nativeAd = new NativeAd(context, adConfig.facebook.bannerUnitId);

            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    LogUtil.e(null, "FACEBOOK onAdLoaded");

                    // A later showAdView may have replaced nativeAd while this request was in
                    // flight. The stale ad's result is ignored, so it neither fills the views nor
                    // reaches the new listener.
                    if (ad != nativeAd) {
                        return;
                    }

                    NativeAdViewHolder holder;
                    try {
                        // Any exception while looking up or filling the views, such as a missing
                        // view id, reports false instead of true.
                        holder = new NativeAdViewHolder(FacebookAdLoader.this.container);

                        holder.setData((NativeAd) ad, nativeAd, FacebookAdLoader.this.container);
                    } catch (Exception e) {
                        if (FacebookAdLoader.this.listener != null) {
                            FacebookAdLoader.this.listener.onFacebookAdLoaded(false);

                        }
                        return;
                    }

                    // 광고 표시 성공 알림
                    if (FacebookAdLoader.this.listener != null) {
                        FacebookAdLoader.this.listener.onFacebookAdLoaded(true);

                    }

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    LogUtil.e(null, "FACEBOOK onError :" + error.getErrorMessage());

                    // The same staleness check as in onAdLoaded keeps an old ad's error from
                    // reaching the current listener.
                    if (ad != nativeAd) {
                        return;
                    }

                    // The container reference is dropped on error, and the listener is still
                    // notified with false.
                    FacebookAdLoader.this.container = null;

                    if (FacebookAdLoader.this.listener != null) {
                        FacebookAdLoader.this.listener.onFacebookAdLoaded(false);

                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogUtil.e(null, "FACEBOOK onClick :");

                }
            });

            nativeAd.loadAd();
        } catch (Exception e) {
            // Exceptions while configuring or starting the load are reported as false
            // synchronously, before any SDK callback can arrive.
            if (listener != null) {
                listener.onFacebookAdLoaded(false);

            }
            e.printStackTrace();
        }


    }

    /**
     * Finds the native-ad subviews inside the container by resource names resolved at runtime, and
     * fills them from a loaded NativeAd.
     */
    static class NativeAdViewHolder {
        private View adView;
        private NativeAdLayout adLayout;
        private TextView titleView;
        private TextView bodyView;
        private Button ctaButton;
        private ViewGroup iconContainer;
        private MediaView mediaView;


        private Context context;

        public NativeAdViewHolder(View adView) {
            this.context = adView.getContext();
            this.adView = adView;

            ResourceLoader loader = ResourceLoader.createInstance(context);

            adLayout = adView.findViewById(loader.id.get("native_banner_ad_container"));
            titleView = adView.findViewById(loader.id.get("fb_tv_title"));
            bodyView = adView.findViewById(loader.id.get("fb_tv_desc"));
            ctaButton = adView.findViewById(loader.id.get("fb_btn_install"));
            iconContainer = adView.findViewById(loader.id.get("fb_iv_iconview_container"));

            // Layouts without a dedicated icon container fall back to the ad view itself. In that
            // case the ad view must be a ViewGroup, or the cast throws.
            if(iconContainer == null){
                iconContainer = (ViewGroup) adView;
            }

            // If this lookup throws, mediaView stays null and is passed as null to
            // registerViewForInteraction.
            try {
                mediaView = adView.findViewById(loader.id.get("native_ad_media"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public View getView() {
            return this.adView;
        }

        /**
         * When called from onAdLoaded, ad and facebookNativeAd are the same object. The first
         * supplies the text, and the second is unregistered and then registered again for
         * interaction on adContainer.
         */
        public void setData(NativeAd ad, final NativeAd facebookNativeAd, ViewGroup adContainer) {
            try {
                // Clears any earlier registration. Errors are swallowed and binding continues.
                facebookNativeAd.unregisterView();
            } catch (Exception e) {
            }

            // Set the Text.
            String title = ad.getAdvertiserName();
            String bodyText = ad.getAdBodyText();
            // Holds the call-to-action text, which becomes the button label.
            String socialContext = ad.getAdCallToAction();

            titleView.setText(title);
            bodyView.setText(bodyText);
            bodyView.requestFocus();
            ctaButton.setText(socialContext);
            AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout, AdOptionsView.Orientation.HORIZONTAL,20);
            adOptionsView.setSingleIcon(true);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            // Walks backwards so that removeViewAt does not shift indices still to be visited.
            // This removes the AdOptionsView added by an earlier setData, so each rebind leaves
            // exactly one.
            for (int i = iconContainer.getChildCount() - 1; i >= 0; i--) {
                if (iconContainer.getChildAt(i) instanceof AdOptionsView) {
                    iconContainer.removeViewAt(i);
                }
            }
            iconContainer.addView(adOptionsView,params);


            try {
                // Only the title and the button are registered as clickable; the body text is not
                // in the list.
                List<View> list = new ArrayList<View>();
                list.add(titleView);
                list.add(ctaButton);
                facebookNativeAd.registerViewForInteraction(adContainer, mediaView, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface FacebookAdListener {
        void onFacebookAdLoaded(boolean result);
    }
}
