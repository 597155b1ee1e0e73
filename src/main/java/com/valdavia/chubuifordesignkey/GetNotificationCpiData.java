package com.valdavia.chubuifordesignkey;

import android.content.Context;
import android.text.TextUtils;

import com.valdavia.contentshub.CHubDBManager;
import com.valdavia.contentshub.data.AdConfigData;
import com.valdavia.contentshub.network.ConfigConnectionManager;
import com.valdavia.contentshub.network.FinewordsConnection;
import com.valdavia.contentshub.network.PubnativeConnection;

import java.util.ArrayList;

/**
 * Fetches the app to recommend in the keyboard's menu notification for a hub app key: brings the hub
 * config up to date, loads the "app" ads of the configured platform (the last finewords or pubnative
 * entry) and hands on the first app's icon URL. No app key, no app platform or no ad ends in
 * onFailure.
 */
public class GetNotificationCpiData {
    public interface OnContentsDataListener {
        void onSuccess(String imageUrl);
        void onFailure();
    }

    private final Context context;
    private final OnContentsDataListener listener;

    public GetNotificationCpiData(Context context, String appKey, OnContentsDataListener listener) {
        this.context = context;
        this.listener = listener;
        if (TextUtils.isEmpty(appKey)) {
            listener.onFailure();
            return;
        }
        if (CHubDBManager.createInstance(context).getConfigUpdateTime()) {
            ConfigConnectionManager config = new ConfigConnectionManager(context);
            config.setOnConfigListener(new ConfigConnectionManager.ConfigListener() {
                @Override
                public void onSuccess() {
                    requestAppAd();
                }

                @Override
                public void onFailure() {
                    requestAppAd();
                }
            });
            config.requestHttpConfig(appKey);
        } else {
            requestAppAd();
        }
    }

    private void requestAppAd() {
        final CHubDBManager db = CHubDBManager.createInstance(context);
        AdConfigData platform = null;
        for (AdConfigData config : db.getAdConfigData("app")) {
            if ("finewords".equals(config.getPlatformId()) || "pubnative".equals(config.getPlatformId())) {
                platform = config;
            }
        }
        if (platform == null || TextUtils.isEmpty(platform.getUrl())) {
            listener.onFailure();
            return;
        }
        if ("finewords".equals(platform.getPlatformId())) {
            FinewordsConnection connection = new FinewordsConnection(context);
            connection.setOnContentsDataListener(new FinewordsConnection.FinewordsListener() {
                @Override
                public void onSuccess(Object object) {
                    onIcon(db.getRecommendAppIcon());
                }

                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            });
            connection.requestHttpFinewords(platform.getUrl(), platform.getPlatformKey(), 61);
        } else {
            PubnativeConnection connection = new PubnativeConnection(context);
            connection.setOnContentsDataListener(new PubnativeConnection.PubnativeListener() {
                @Override
                public void onSuccess(Object object) {
                    onIcon(db.getRecommendAppIcon());
                }

                @Override
                public void onFailure() {
                    listener.onFailure();
                }
            });
            connection.requestHttpPubnative(platform.getUrl());
        }
    }

    private void onIcon(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            listener.onFailure();
        } else {
            listener.onSuccess(imageUrl);
        }
    }
}
