package com.nordenor.android.sdk.statistic;

import android.content.Context;

import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import org.apache.http.client.methods.HttpGet;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports an ad view's events to "statistic" on its ad server. Registered events wait for the next
 * sent one and go out with it, in order.
 */
public class StatisticWorker {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final AbstractAdClientView adView;
    private final List<String> pending = new ArrayList<String>();

    public StatisticWorker(AbstractAdClientView adView) {
        this.adView = adView;
    }

    public synchronized void registerEvent(Context context, StatisticEvent event, String message) {
        StringBuilder query = new StringBuilder("statistic");
        Util.appendUrlParam(query, "event", event.name());
        Object key = adView.getParamParser().getParams().get(ParamsType.KEY);
        Util.appendUrlParam(query, ParamsType.KEY.getUrlField(), key == null ? null : key.toString());
        Util.appendUrlParam(query, "message", message);
        pending.add(query.toString());
    }

    public synchronized void sendEvent(final Context context, StatisticEvent event, String message) {
        registerEvent(context, event, message);
        final String server = adView.getParamParser().getAdServerUrl();
        if (server == null) {
            return;
        }
        final List<String> events = new ArrayList<String>(pending);
        pending.clear();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                for (String event : events) {
                    try {
                        HttpFacade.execute(context, new HttpGet(URI.create(server).resolve(event)));
                    } catch (Exception e) {
                        AdLog.warn("AdClientSDK", "Statistic not sent: " + event, e);
                    }
                }
            }
        });
    }
}
