/*
 * Loads an AdFit banner into a caller-supplied container and reports the outcome through
 * AdFitLoadListener. There are two paths. showAdView uses the SDK's BannerAdView and adds it to
 * the container only after onAdLoaded. showScriptBanner builds a WebView that runs the AdFit
 * script from an inline HTML page, and adds that WebView to the container up front. Both paths
 * reset the shared container, listener and loadDone state, then send every SDK, WebView and
 * console signal into notifyResult, where a failure latches and later signals are dropped, while a
 * success does not latch.
 */
package com.obdevan.keyboard.finead.adfit;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.keyword.KeywordAdBaseView;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

/**
 * Ad Fit View
 *
 */

public class AdFitHelper extends KeywordAdBaseView {

    /**
     * AdFit settings given at construction; unit_id is the ad unit both paths use, and
     * loose_pass_thru decides whether HTTP errors count as failures in the script path.
     */
    AdConfig.Adfit settings;
    /**
     * SDK banner created by showAdView; onDestroy releases only this view, not the WebView built
     * by showScriptBanner.
     */
    BannerAdView adView;
    private AdFitLoadListener listener;
    /**
     * Set true only by a failure in notifyResult and cleared at the start of each show call; while
     * true, every later result is dropped.
     */
    private boolean loadDone = false;

    public AdFitHelper(Context context, AdConfig.Adfit adfit) {
        super(context);
        this.settings = adfit;
    }

    /**
     * Destroys the SDK banner and nulls the field, so a second call does nothing to it.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        LogUtil.e("AdFitHelper", "onDestroy");
    }

    /**
     * Container and listener are stored before any check, so the early failure below already
     * reaches the new listener. A missing config or an empty unit_id fails at once without
     * creating a view.
     */
    public void showAdView(ViewGroup containerLayout, AdFitLoadListener listener) {
        LogUtil.e("AdFitHelper", "showAdView");

        this.container = containerLayout;
        this.listener = listener;
        this.loadDone = false;

        if (settings == null || TextUtils.isEmpty(settings.unit_id)) {
            notifyResult(false);
            LogUtil.e("AdFitHelper", "showAdView > OnAdFailed : No Config data");
            return;
        }

        adView = new BannerAdView(context);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is attached only after the ad has loaded; if attaching throws, failure
                // is reported and the success call below is skipped by the return.
                try {
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    notifyResult(false);
                    LogUtil.e("AdFitHelper", "showAdView > OnAdLoaded : " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                notifyResult(true);
                LogUtil.e("AdFitHelper", "showAdView > OnAdLoaded");
            }

            @Override
            public void onAdFailed(int errorCode) {
                notifyResult(false);
                LogUtil.e("AdFitHelper", "showAdView > OnAdFailed:" + errorCode);
            }

            @Override
            public void onAdClicked() {
                LogUtil.e("AdFitHelper", "showAdView > OnAdClicked");
            }

        });
        // The client id is set before loadAd, which starts the request whose outcome arrives
        // through the listener above.
        adView.setClientId(settings.unit_id);
        LogUtil.e("AdFitHelper", "showAdView > this.mSettings.unit_id:" + settings.unit_id);
        adView.loadAd();
        LogUtil.e("AdFitHelper", "showAdView > loadAd");
    }

    /**
     * This path does no config check of its own: a null settings throws at the placeholder
     * replacement and reaches the catch below as a failure.
     */
    public void showScriptBanner(ViewGroup containerLayout, AdFitLoadListener listener) {
        LogUtil.e("AdFitHelper", "showScriptBanner");

        this.container = containerLayout;
        this.listener = listener;
        this.loadDone = false;

        try {
            // Runs before the WebView is constructed, the same order AdMixerHelper keeps.
            LocaleUtil.setDataDirectorySuffix(context.getApplicationContext());
            WebView adView = new WebView(context.getApplicationContext());

            adView.setVisibility(View.VISIBLE);
            // Console output from the page goes to AdFailWebChromeClient, which turns the script's
            // ad_failed log into a failure result.
            adView.setWebChromeClient(new AdFailWebChromeClient());
            // JavaScript is required for the AdFit script in the page to run; DOM storage is
            // enabled only from API 7 up.
            adView.getSettings().setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                adView.getSettings().setDomStorageEnabled(true);
            }

            // From API 24 on, request-based callbacks are used
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Only this branch overrides onReceivedHttpError and the request-based
                // shouldOverrideUrlLoading, both API 24 callbacks.
                adView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onPageFinished");
                        // Success is reported when the page finishes loading, which can come
                        // before the ad script's fail callback; because success does not latch, a
                        // later ad_failed still reaches the listener as false.
                        notifyResult(true);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onReceivedError : " + description);
                        notifyResult(false);
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                    WebResourceResponse error) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onReceivedHttpError : " + error.getReasonPhrase());
                        // With loose_pass_thru true an HTTP error response is only logged, so one
                        // failing resource does not fail the whole banner.
                        if(!settings.loose_pass_thru) {
                            notifyResult(false);
                        }
                        super.onReceivedHttpError(view, request, error);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onReceivedSslError : " + error.toString());
                        notifyResult(false);
                        // The super call keeps WebViewClient's default handling, which cancels the
                        // load.
                        super.onReceivedSslError(view, handler, error);
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Link taps go to CommonADUtil.goLandingURL, and returning true stops the
                        // WebView from navigating itself; if that call throws, false lets the
                        // WebView load the URL in place.
                        try {
                            CommonADUtil.goLandingURL(context, request.getUrl());
                            LogUtil.e("AdFitHelper", "showScriptBanner > shouldOverrideUrlLoading : " + request.getUrl());
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                });
            } else {
                // Pre-API 24 client with the same handling, but with no HTTP error callback and
                // with the String-URL overload of shouldOverrideUrlLoading.
                adView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onPageFinished");
                        notifyResult(true);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onReceivedError : " + description);
                        notifyResult(false);
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("AdFitHelper", "showScriptBanner > onReceivedSslError : " + error.toString());
                        notifyResult(false);
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            CommonADUtil.goLandingURL(context, Uri.parse(url));
                            LogUtil.e("AdFitHelper", "showScriptBanner > shouldOverrideUrlLoading : " + url);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                });
            }

            // The ins element carries the ad unit, a 320x50 size and callBackFunc as its fail
            // hook; callBackFunc only logs ad_failed, which the chrome client watches for.
            String adHtml = "<html>\n" +
                    "<head>\n" +
                    "<script async src=\"https://pagead2.googlesyndication.com/pagead/js/adsbygoogle.js\"></script> \n" +
                    "<script type=\"text/javascript\">\n" +
                    "function callBackFunc(elm) {  \n" +
                    "   \tconsole.log(\"ad_failed\");\n" +
                    "}  \n" +
                    "</script>\n" +
                    "</head>\n" +
                    "<body style=\"margin:0\">\n" +
                    "    <ins class=\"kakao_ad_area\" style=\"display:none;\"  \n" +
                    "            data-ad-unit=\"%1\"  //AdFit에서 발급 받은 광고단위코드 값  \n"+
                    "            data-ad-width=\"320\"  // 광고단위 가로 사이즈\n" +
                    "            data-ad-height=\"50\"  // 광고단위 세로 사이즈\n" +
                    "            data-ad-onfail=\"callBackFunc\"</ins>\n" +
                    "    <script async type=\"text/javascript\" src=\"https://t1.daumcdn.net/kas/static/ba.min.js\">\n" +
                    "    </script>\n" +
                    "</body>\n" +
                    "</html>";

            // "%1" occurs once in the page and is replaced by the unit id.
            adHtml = adHtml.replace("%1", settings.unit_id);
            // The WebView is added and the container shown before loading starts, so the view is
            // in place even if the ad later fails.
            this.container.addView(adView);
            this.container.setVisibility(View.VISIBLE);
            adView.loadDataWithBaseURL("https://localhost/", adHtml, "text/html", "utf-8", null);
        } catch (Exception e) {
            LogUtil.e("AdFitHelper", "showScriptBanner > Exception e : " + e.toString());
            notifyResult(false);
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            LogUtil.e("AdFitHelper", "showScriptBanner > NoSuchMethodError e : " + e.toString());
            notifyResult(false);
            e.printStackTrace();
        }

        LogUtil.e("AdFitHelper", "showScriptBanner > loadAd");
    }

    /**
     * Trace: a first true goes to the listener and leaves loadDone false; a later false is
     * delivered and sets loadDone; every call after that returns at once. Listener exceptions are
     * swallowed so they never propagate into the SDK or WebView callbacks.
     */
    private void notifyResult(boolean result) {
        try {
            if (loadDone) {
                return;
            }
            if (!result) {
                loadDone = true;
            }
            if (listener != null) {
                listener.onLoaded(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only route by which the page's callBackFunc failure reaches notifyResult.
     */
    class AdFailWebChromeClient extends WebChromeClient {
        public AdFailWebChromeClient() {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (cm != null) {
                final String consoleMsg = cm.message();
                LogUtil.e("AdFitHelper", "consoleMsg : " + consoleMsg);

                // Matching is by substring, so any console line containing ad_failed, from any
                // script on the page, counts as a failure.
                boolean isFailReceived = !TextUtils.isEmpty(consoleMsg) && consoleMsg.contains("ad_failed");
                if (isFailReceived) {
                    notifyResult(false);
                }
            }

            return super.onConsoleMessage(cm);
        }
    }

    /**
     * Receives true on load and false on failure; after a false nothing more arrives until the
     * next show call.
     */
    public interface AdFitLoadListener {
        void onLoaded(boolean result);
    }

}
