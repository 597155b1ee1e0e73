/*
 * Reads the locally stored line-news item through CHubDBManager, turning its HTML title into plain
 * text, and starts server refreshes of hub content. A refresh stores the app key in mAppKey, then
 * checkContentsHubConfig decides whether a config request comes first. getNewsContent runs after
 * the config callback succeeds or fails, or runs directly, so every refresh path ends in a content
 * request. Click tracking goes to a new ContentsHubDataManager built with the caller's key, not
 * mAppKey.
 */
package com.valdavia.chubuifordesignkey;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.ContentsHubDataManager;
import com.valdavia.contentshub.data.LineNewsData;
import com.valdavia.contentshub.network.ConfigConnectionManager;

public class LineNewsClass {
    private final Context mContext;
    private final CHubDBManager mCHubDBManager;
    /**
     * Set by either getNewsDataServer overload before checkContentsHubConfig runs. The config
     * request and getNewsContent both read it, so it must be assigned first.
     */
    private String mAppKey;

    public LineNewsClass(Context context) {
        mContext = context;
        mCHubDBManager = CHubDBManager.createInstance(context);
    }

    /**
     * Returns null when the database has no item. Otherwise it returns the same object, and a
     * non-empty title is rendered from HTML to plain text, e.g. "A &amp; <b>B</b>" becomes "A &
     * B".
     */
    public LineNewsData getLineNews() {

        LineNewsData lineNewsData = mCHubDBManager.getLineNewsData();

        if(lineNewsData != null) {
            String title = lineNewsData.getTitle();
            if(!TextUtils.isEmpty(title)) {
                try {
                    // The two-argument fromHtml overload exists only from API 24, so older devices
                    // use the single-argument form. If either call throws, title keeps its raw
                    // markup and is still written back.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        title = Html.fromHtml(title).toString();
                    } else {
                        title = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString();
                    }
                }catch(OutOfMemoryError ome){
                    ome.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
                lineNewsData.setTitle(title);
            }
            return lineNewsData;
        } else {
            return null;
        }
    }

    public void getNewsDataServer(String appKey, boolean force) {
        mAppKey = appKey;

        checkContentsHubConfig(force);
    }

    private void getNewsContent() {

        try {
            ContentsHubDataManager contentsHubDataManager = new ContentsHubDataManager(mContext, mAppKey, null);
            contentsHubDataManager.addContentData(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void checkContentsHubConfig(boolean force) {
        try {
            // When getConfigUpdateTime returns true, a config request is always made. When it
            // returns false, only a forced refresh requests config, and otherwise content is
            // fetched at once.
            if(!mCHubDBManager.getConfigUpdateTime()) {
                if(force) {
                    ConfigConnectionManager configConnectionManager = new ConfigConnectionManager(mContext);
                    configConnectionManager.setOnConfigListener(new ConfigConnectionManager.ConfigListener() {
                        @Override
                        public void onSuccess() {
                            getNewsContent();
                        }

                        @Override
                        public void onFailure() {
                            getNewsContent();
                        }
                    });
                    configConnectionManager.requestHttpConfig(mAppKey);
                } else {
                    getNewsContent();
                }

            } else {
                ConfigConnectionManager configConnectionManager = new ConfigConnectionManager(mContext);
                configConnectionManager.setOnConfigListener(new ConfigConnectionManager.ConfigListener() {
                    @Override
                    public void onSuccess() {
                        getNewsContent();
                    }

                    @Override
                    public void onFailure() {
                        getNewsContent();
                    }
                });
                configConnectionManager.requestHttpConfig(mAppKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getNewsContent();
        }
    }

    public void getNewsDataServer(String appKey) {
        mAppKey = appKey;

        checkContentsHubConfig(false);
    }

    public boolean trackContentsHubClick(String appKey, String subType, String itemCtn, String itemList) {
        ContentsHubDataManager contentsHubDataManager = new ContentsHubDataManager(mContext, appKey, null);
        contentsHubDataManager.trackContentsHubClick(subType, itemList, itemCtn);
        // Always returns false, whatever the tracking call does.
        return  false;
    }
}
