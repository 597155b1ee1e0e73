package com.valdavia.chubuifordesignkey;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.ContentsHubDataManager;
import com.valdavia.contentshub.network.ConfigConnectionManager;

/**
 * The contents hub news feed as one view (a list with a loading spinner over it), for a screen of
 * the keyboard. The hub config is brought up to date first, then the feed loads its first page.
 */
public class GetWebSearchNews {
    private final Activity activity;
    private final String appKey;

    /**
     * adId (the device's advertising id) is not needed by the hub feed, which identifies the device
     * by nothing but the app key.
     */
    public GetWebSearchNews(Activity activity, String appKey, String adId) {
        this.activity = activity;
        this.appKey = appKey;
    }

    /**
     * null without an app key.
     */
    public View getNewsView() {
        if (TextUtils.isEmpty(appKey)) return null;
        FrameLayout frame = new FrameLayout(activity);
        final RecyclerView list = new RecyclerView(activity);
        final ProgressBar loading = new ProgressBar(activity);
        frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadFeed(activity, appKey, "websearch", "websearch", list, loading, false);
        return frame;
    }

    /**
     * Shared with RecommendAppActivity: config first (when its term has passed), then the feed, in the
     * hub colours of that config when hubColors is set. subKey names the placement to the hub (ad
     * requests, click tracking).
     */
    static void loadFeed(final Activity activity, String appKey, final String subKey, final String appType, final RecyclerView list, final View loading, final boolean hubColors) {
        final ContentsHubDataManager manager = new ContentsHubDataManager(activity, appKey, subKey);
        final Runnable feed = new Runnable() {
            @Override
            public void run() {
                String[] colorCodes = hubColors ? CHubDBManager.createInstance(activity).getColorCodes() : null;
                manager.setRecyclerView(appType, subKey, list, loading, colorCodes);
                manager.addContentData(true);
            }
        };
        if (CHubDBManager.createInstance(activity).getConfigUpdateTime()) {
            ConfigConnectionManager config = new ConfigConnectionManager(activity);
            config.setOnConfigListener(new ConfigConnectionManager.ConfigListener() {
                @Override
                public void onSuccess() {
                    feed.run();
                }

                @Override
                public void onFailure() {
                    feed.run();
                }
            });
            config.requestHttpConfig(appKey);
        } else {
            feed.run();
        }
    }
}
