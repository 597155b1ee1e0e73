/*
 * Shows an ad's HTML in a WebView and reports one load result to an AdLoadListener. loadAD resets
 * state, applies settings, installs the caller's clients or the inner defaults, and loads the
 * HTML. With the default client, the first onPageStarted reports success and cancels a 300 ms
 * timer. If the timer fires first, or the page logs an uncaught syntax error, failure is reported
 * and the view destroys itself. Link navigations go to CommonADUtil.goLandingURL instead of
 * loading in place.
 */
package com.obdevan.keyboard.finead.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevan.keyboard.finead.AdLoadListener;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 광고를 표시하는 WebView
 */

public class FineADWebview extends WebView
{
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built the
     * view; the timer thread uses it to get back there.
     */
    private Handler handler;
    private AdLoadListener bannerListener;
    /**
     * Guards loaded so the timer path and the WebView callbacks cannot both report a result.
     */
    Object lock = new Object();
    /**
     * True once a result has been reported; applySettings resets it on each loadAD.
     */
    private boolean loaded = false;
    private Timer timer;

    @Override
    public void destroy() {
        cancelTimeout();
        onPause();

        if(getParent() instanceof ViewGroup)
            ((ViewGroup)getParent()).removeView(this);

        removeAllViews();

        super.destroy();

        LogUtil.e("FineADWebview", "FineADWebview > destroy");
    }

    public FineADWebview(Context context) {
        super(context);
        handler = new Handler();
    }

    public FineADWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public FineADWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
    }


    /**
     * Each call restarts the load. Any earlier timer is cancelled so it cannot fail or destroy the
     * new load, and applySettings resets loaded.
     */
    public void loadAD(String html)
    {
        cancelTimeout();
        applySettings();

        LogUtil.e("FineADWebview", "FineADWebview > loadAD");
        
        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        } else {
            setWebChromeClient(new AdChromeClient());
        }

        if (webViewClient != null) {
            setWebViewClient(webViewClient);
        } else {
            setWebViewClient(new AdWebViewClient());
        }

        loadDataWithBaseURL("https://localhost/", html, "text/html", "utf-8", null);

        // Only AdWebViewClient cancels the timer, so no timeout is set when a custom client is
        // installed.
        if (webViewClient == null) {
            scheduleTimeout(300L);
        }
    }

    public void setBannerListener(AdLoadListener listener)
    {
        bannerListener = listener;
    }

    /**
     * Takes effect on the next loadAD. With a custom client, syntax errors no longer fail the
     * load.
     */
    public void setCustomWebChromeClient(WebChromeClient client)
    {
        chromeClient = client;
    }

    /**
     * Takes effect on the next loadAD. A custom client also drops the timeout and the landing
     * redirect.
     */
    public void setCustomWebViewClient(WebViewClient client)
    {
        webViewClient = client;
    }

    private void applySettings() {
        loaded = false;

        setBackgroundColor(Color.TRANSPARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);

        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http resources load inside the https base page.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        getSettings().setDomStorageEnabled(true);
        String cachePath = getContext().getCacheDir().getAbsolutePath();
        if (!TextUtils.isEmpty(cachePath)) {
            getSettings().setAppCacheEnabled(true);
            getSettings().setAppCachePath(cachePath);
        }

        LogUtil.e("FineADWebview", "FineADWebview > init");
    }

    // 결과는 한 번만 전달
    private void notifyResult(boolean success) {
        try {
            // The check and the set happen together under lock, so only one callback is made.
            // Later calls, including a success after a failure, are ignored.
            synchronized (lock) {
                if (!loaded) {
                    loaded = true;

                    if(bannerListener != null) {
                        if (success) {
                            bannerListener.onLoadAdSuccess();
                        } else {
                            bannerListener.onLoadAdFail();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    // 지정 시간 안에 페이지 로딩이 시작되지 않으면 실패 처리 후 제거
    private void scheduleTimeout(long delay) {
        // The TimerTask runs on the Timer's own thread, so the failure report and destroy are
        // posted to handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("FineADWebview", "FineADWebview > loading banner : expired");
                        notifyResult(false);

                        destroy();
                    }
                });
            }
        }, delay);
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class AdWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.e("FineADWebview", "FineADWebview > setWebViewClient > onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e("FineADWebview", "FineADWebview > setWebViewClient > onPageStarted : " + url);

            // Success is reported when the page starts, not when it finishes. Cancelling the timer
            // prevents the timeout's failure and destroy.
            notifyResult(true);
            cancelTimeout();
        }

        /**
         * Returning true stops the WebView from navigating; goLandingURL opens the link externally
         * instead. The String overload below does the same.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtil.e("FineADWebview", "FineADWebview > setWebViewClient > request.getUrl() : " + request.getUrl());
            CommonADUtil.goLandingURL(getContext(), request.getUrl());

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e("FineADWebview", "FineADWebview > setWebViewClient > url : " + url);
            CommonADUtil.goLandingURL(getContext(), Uri.parse(url));

            return true;
        }

    }

    class AdChromeClient extends WebChromeClient {

        /**
         * Only a message containing "Uncaught SyntaxError" fails the load and destroys the view;
         * every message still reaches the default handling.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            try
            {
                if (consoleMessage.message().contains("Uncaught SyntaxError")) {
                    LogUtil.e("FineADWebview","FineADWebview > setBannerListener > consoleMessage : " + consoleMessage.message());
                    notifyResult(false);

                    destroy();
                }
            }
            catch(Exception e)
            {
                LogUtil.printStackTrace(e);
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

}
