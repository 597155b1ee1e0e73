package com.nordenor.android.sdk.view.mraid;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.view.AdClientView;
import com.nordenor.android.sdk.view.AdClientWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object mraid.js calls (window.adServerMRAIDbridge): the ad's expand, close and open, and the
 * expand properties it sets. Each call is carried out on the UI thread.
 */
public class MraidBridge {
    public static class ExpandProperties {
        public int x;
        public int y;
        public boolean hideDefaultView;
        private boolean useCustomClose;

        public boolean useCustomClose() {
            return useCustomClose;
        }
    }

    public static class State {
        public boolean isInterstitial;
    }

    private final AdClientView view;
    private final ExpandProperties expandProperties = new ExpandProperties();
    private final State state = new State();

    public MraidBridge(AdClientView view) {
        this.view = view;
    }

    public ExpandProperties getExpandProperties() {
        return expandProperties;
    }

    public State getState() {
        state.isInterstitial = view.isInterstitial();
        return state;
    }

    @JavascriptInterface
    public void expand(final String url) {
        view.postRunnable(new Runnable() {
            @Override
            public void run() {
                view.resize(TextUtils.isEmpty(url) ? null : url);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        view.postRunnable(new Runnable() {
            @Override
            public void run() {
                view.close();
            }
        });
    }

    /** A click-through: counted as a click, then handled as a link of the ad. */
    @JavascriptInterface
    public void open(final String url) {
        view.postRunnable(new Runnable() {
            @Override
            public void run() {
                view.getAdClientSynchronizationListener().onOpenFired();
                ((AdClientWebViewClient) view.getWebViewClient()).handleUrl(view, url);
            }
        });
    }

    @JavascriptInterface
    public void useCustomClose(boolean useCustomClose) {
        expandProperties.useCustomClose = useCustomClose;
    }

    @JavascriptInterface
    public void setExpandProperties(String json) {
        try {
            JSONObject properties = new JSONObject(json);
            expandProperties.x = properties.optInt("x");
            expandProperties.y = properties.optInt("y");
            expandProperties.hideDefaultView = properties.optBoolean("hideDefaultView");
            expandProperties.useCustomClose = properties.optBoolean("useCustomClose");
        } catch (JSONException e) {
            AdLog.warn("AdClientSDK", "Bad expand properties: " + json, e);
        }
    }
}
