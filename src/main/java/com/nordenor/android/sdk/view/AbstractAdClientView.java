package com.nordenor.android.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.inmobi.ads.InMobiBanner;
import com.nordenor.android.sdk.AdClientSdkActivity;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.listeners.ClientAdListenerExtended;
import com.nordenor.android.sdk.listeners.InMobiBannerListener;
import com.nordenor.android.sdk.managers.DeviceIdAppender;
import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.networks.AdNetworkConfig;
import com.nordenor.android.sdk.networks.ExcludedBannerList;
import com.nordenor.android.sdk.networks.ResponseChain;
import com.nordenor.android.sdk.statistic.StatisticWorker;
import com.nordenor.android.sdk.synchronization.ClickSynchronizationListener;
import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.synchronization.SynchronizationHelper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.ParamParser;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.mraid.MraidBridge;

import org.apache.http.client.methods.HttpGet;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ad place. It asks the ad server (ParamsType.AD_SERVER_URL) for a chain of ads and shows the first
 * that fills: the server's own HTML or page, or a network's banner through its SDK. A failed ad is
 * excluded from the next requests and the next one of the chain is tried. A banner starts when it is
 * attached to a window and is replaced every REFRESH_INTERVAL seconds; an interstitial loads on
 * loadAd() and shows on showAd().
 */
public abstract class AbstractAdClientView extends WebView {
    private static final String TAG = "AdClientSDK";
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private static String userAgent = System.getProperty("http.agent");

    protected MraidBridge mraidBridge;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ClientAdListener> clientAdListeners = new CopyOnWriteArrayList<ClientAdListener>();
    private final AdClientWebViewClient webViewClient = new AdClientWebViewClient(this);
    private final ClickSynchronizationListener synchronizationListener = new ClickSynchronizationListener(this);
    private final StatisticWorker statisticWorker = new StatisticWorker(this);
    private final RedrowHandler redrowHandler = new RedrowHandler();
    private final Set<Long> excludedBanners = new LinkedHashSet<Long>();
    private ParamParser paramParser = new ParamParser(new HashMap<ParamsType, Object>());
    private ResponseChain responseChain;
    private AdNetwork currentAdNetwork;
    private View networkView;
    private boolean interstitial;
    private boolean adLoaded;
    private boolean afterBannerClick;
    private boolean mraidClosed;
    private boolean started;
    private boolean destroyed;
    private boolean paused;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            launch();
        }
    };

    /** Redraws the window the view is in, after the view moved in it. */
    public class RedrowHandler {
        public void redraw() {
            getRootView().requestLayout();
            getRootView().invalidate();
        }
    }

    public AbstractAdClientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        userAgent = getSettings().getUserAgentString();
        setWebViewClient(webViewClient);
        setDownloadListener(webViewClient);
        setOnTouchListener(synchronizationListener);
    }

    public abstract void loadHtmlData(String data);

    public abstract void expandForAdApiNetworkOrLocalFile();

    public static String getUserAgent() {
        return userAgent;
    }

    public void setConfiguration(Map<ParamsType, Object> params) {
        paramParser = new ParamParser(params);
    }

    public ParamParser getParamParser() {
        return paramParser;
    }

    public void addClientAdListener(ClientAdListener listener) {
        clientAdListeners.add(listener);
    }

    public List<ClientAdListener> getClientAdListeners() {
        return clientAdListeners;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!interstitial && !started) {
            launch();
        }
    }

    /** Starts a banner's rotation over again with a new request. */
    protected void launch() {
        if (!interstitial) {
            request();
        }
    }

    public void loadAd() {
        adLoaded = false;
        request();
    }

    private void request() {
        handler.removeCallbacks(refresh);
        String server = paramParser.getAdServerUrl();
        if (destroyed || server == null) {
            return;
        }
        started = true;
        final StringBuilder url = new StringBuilder(server);
        for (Map.Entry<ParamsType, Object> param : paramParser.getParams().entrySet()) {
            if (param.getKey() != ParamsType.AD_SERVER_URL) {
                Util.appendUrlParam(url, param.getKey().getUrlField(), String.valueOf(param.getValue()));
            }
        }
        if (!excludedBanners.isEmpty()) {
            Util.appendUrlParam(url, "excluded", TextUtils.join(",", excludedBanners));
        }
        final Context context = getContext();
        requests.execute(new Runnable() {
            @Override
            public void run() {
                ResponseChain chain = null;
                Exception error = null;
                try {
                    DeviceIdAppender.appendDeviceIds(context, url);
                    chain = new ResponseChain(HttpFacade.execute(context, new HttpGet(url.toString())));
                } catch (Exception e) {
                    error = e;
                }
                final ResponseChain received = chain;
                final Exception failure = error;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (received == null || received.getCurrentAd() == null) {
                            adFailedToReceiveCallback(6, "No ad from " + url, failure, true);
                        } else {
                            responseChain = received;
                            showCurrentAd();
                        }
                    }
                });
            }
        });
    }

    private void showCurrentAd() {
        if (networkView != null) {
            removeView(networkView);
            networkView = null;
        }
        currentAdNetwork = null;
        ResponseChain.Ad ad = responseChain.getCurrentAd();
        if (ad == null) {
            scheduleRefresh();
            return;
        }
        webViewClient.setDownloadParams(ad.isDirectDownload(), ad.getInstallActionSubId());
        webViewClient.setInAppUrlLanding(ad.isInAppUrlLanding());
        webViewClient.setHtmlTarget(ad.getHtmlTarget());
        adLoadingCallback(ad.getNetwork());
        SynchronizationHelper.synchronizeAdOpportunity(this);
        switch (ad.getContentType()) {
            case CODE:
            case TEMPLATE:
                loadHtmlData(ad.getContent());
                break;
            case URL:
            case EXTERNAL_FILE:
            case LOCAL_FILE:
            case NON_STANDARD_SITE_PLACEMENT:
                loadUrl(ad.getContent());
                adReceivedCallback();
                break;
            case MOBILE_ADVERTISING_NETWORK:
            case APPLICATION_ADVERTISING_NETWORK:
                showNetworkAd(ad);
                break;
            default:
                skipCurrentAd(ad.getContentType() + " ads are not shown");
        }
    }

    /**
     * A network banner loads in its own view, kept hidden until its listener reports it (switchAd).
     * InMobi's is the one network SDK here.
     */
    private void showNetworkAd(ResponseChain.Ad ad) {
        if (!ExcludedBannerList.isMobileNetwork(ad.getNetwork())) {
            skipCurrentAd("Unknown network " + ad.getNetwork());
            return;
        }
        currentAdNetwork = AdNetwork.valueOf(ad.getNetwork());
        if (currentAdNetwork != AdNetwork.IN_MOBI_V3 || interstitial) {
            skipCurrentAd(currentAdNetwork + (interstitial ? " interstitials" : " banners") + " are not shown");
            return;
        }
        InMobiBanner banner = new InMobiBanner(getContext(), ad.getPlacementId());
        InMobiBannerListener listener = new InMobiBannerListener(this);
        banner.setListener(listener);
        banner.setVisibility(View.GONE);
        networkView = banner;
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
        banner.load();
        listener.startTimeout();
    }

    private void skipCurrentAd(String message) {
        adFailedToReceiveCallback(6, message, null, false);
        excludeCurrentBanner();
        rushForNextAd();
    }

    /** Shows the network banner that has just loaded; false when there is none to show. */
    public boolean switchAd() {
        if (destroyed || networkView == null) {
            return false;
        }
        networkView.setVisibility(View.VISIBLE);
        return true;
    }

    /** Leaves the current ad out of the next requests and sends its no-impression beacons. */
    public void excludeCurrentBanner() {
        ResponseChain.Ad ad = responseChain == null ? null : responseChain.getCurrentAd();
        if (ad != null && ad.getBannerId() != null) {
            excludedBanners.add(ad.getBannerId());
        }
        SynchronizationHelper.synchronizeNoImpression(this);
    }

    public void rushForNextAd() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && responseChain != null) {
                    responseChain.next();
                    showCurrentAd();
                }
            }
        });
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        int seconds = paramParser.getRefreshInterval();
        if (!interstitial && !destroyed && !paused && seconds > 0) {
            handler.postDelayed(refresh, seconds * 1000L);
        }
    }

    /** An interstitial that has loaded is put over its activity. */
    public void showAd() {
        if (!interstitial || !adLoaded || destroyed) {
            return;
        }
        adLoaded = false;
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mraidClosed = true;
        expandForAdApiNetworkOrLocalFile();
        SynchronizationHelper.synchronizeImpression(this);
    }

    /** The page of a banner that the server drew itself counts as its impression. */
    protected void onPageLoaded() {
        if (!interstitial && currentAdNetwork == null && responseChain != null && responseChain.getCurrentAd() != null) {
            SynchronizationHelper.synchronizeImpression(this);
        }
    }

    public void adReceivedCallback() {
        adLoaded = true;
        for (ClientAdListener listener : clientAdListeners) {
            listener.onReceivedAd(this);
        }
        scheduleRefresh();
    }

    /**
     * @param retryLater when nothing else is tried now: a banner asks again after its refresh interval.
     */
    public void adFailedToReceiveCallback(int code, String message, Exception e, boolean retryLater) {
        AdLog.warn(TAG, "Failed to receive ad (" + code + "): " + message, e);
        for (ClientAdListener listener : clientAdListeners) {
            listener.onFailedToReceiveAd(this);
        }
        if (retryLater) {
            scheduleRefresh();
        }
    }

    public void adLoadingCallback(String adNetwork) {
        for (ClientAdListener listener : clientAdListeners) {
            listener.onLoadingAd(this, adNetwork);
        }
    }

    /** An interstitial leaves its activity when closed. */
    public void adClosedCallback() {
        for (ClientAdListener listener : clientAdListeners) {
            listener.onClosedAd(this);
        }
        if (interstitial && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void sendJSErrorMessage(String message) {
        AdLog.error(TAG, "JS error: " + message, null);
        for (ClientAdListener listener : clientAdListeners) {
            if (listener instanceof ClientAdListenerExtended) {
                ((ClientAdListenerExtended) listener).onPrintJSErrorMessage(message);
            }
        }
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
        synchronizationListener.cancelClickCheck();
        onPause();
    }

    /** Back after a banner's click, the banner is replaced at once. */
    public void resume() {
        onResume();
        paused = false;
        if (afterBannerClick) {
            afterBannerClick = false;
            launch();
        } else if (started) {
            scheduleRefresh();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        synchronizationListener.cancelClickCheck();
        super.destroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isInterstitial() {
        return interstitial;
    }

    public void setInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public void setAfterBannerClick(boolean afterBannerClick) {
        this.afterBannerClick = afterBannerClick;
    }

    /** Whether a shown interstitial is closed the MRAID way (close()) rather than with its activity. */
    public boolean isMraidClosed() {
        return mraidClosed;
    }

    public void setMraidClosed(boolean mraidClosed) {
        this.mraidClosed = mraidClosed;
    }

    public boolean isAutoExpand() {
        ResponseChain.Ad ad = responseChain == null ? null : responseChain.getCurrentAd();
        return ad != null && ad.isAutoExpand();
    }

    /** "activity" inside the SDK's own activity, else "overlay". */
    public String getDisplayType() {
        return getContext() instanceof AdClientSdkActivity ? "activity" : "overlay";
    }

    public AdNetwork getCurrentAdNetwork() {
        return currentAdNetwork;
    }

    public ResponseChain getResponseChain() {
        return responseChain;
    }

    public ImpressionsTrackingBean getImpressionsTrackingBean() {
        ResponseChain.Ad ad = responseChain == null ? null : responseChain.getCurrentAd();
        return ad == null ? null : ad.getImpressionsTrackingBean();
    }

    public AdNetworkConfig getEpomAppNetwork() {
        return responseChain == null ? null : responseChain.getEpomAppNetwork();
    }

    public boolean isEpomAppNetworkSettuped() {
        return getEpomAppNetwork() != null;
    }

    public MraidBridge getMraidBridge() {
        return mraidBridge;
    }

    public ClickSynchronizationListener getAdClientSynchronizationListener() {
        return synchronizationListener;
    }

    public StatisticWorker getStatisticWorker() {
        return statisticWorker;
    }

    public RedrowHandler getRedrowHandler() {
        return redrowHandler;
    }
}
