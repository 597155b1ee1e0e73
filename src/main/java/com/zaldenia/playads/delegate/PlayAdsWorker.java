package com.zaldenia.playads.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.http.HttpClient;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.persist.InMem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does the work behind PlayAds: fetches promotions off the main thread, keeps one per format and
 * opens it when shown.
 */
public class PlayAdsWorker {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<PlayAdsListener> listeners = new ArrayList<PlayAdsListener>();
    private static final Map<PlayAdsType, PromoServerResponse> cached = new EnumMap<PlayAdsType, PromoServerResponse>(PlayAdsType.class);
    private static Context context;

    public static void init(Context ctx, int appId, String appSecret) {
        context = ctx.getApplicationContext();
        InMem.appId = appId;
        InMem.appSecret = appSecret;
    }

    public static void addListener(PlayAdsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PlayAdsListener listener) {
        listeners.remove(listener);
    }

    /** Sends the list of installed apps; before init there is no app to send for. */
    public static void submitInstalledAppList(boolean submit) {
        final Context ctx = context;
        if (!submit || ctx == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<InstalledApp> apps = new ArrayList<InstalledApp>();
                for (PackageInfo info : ctx.getPackageManager().getInstalledPackages(0)) {
                    apps.add(new InstalledApp(info));
                }
                try {
                    HttpClient.getInstance(ctx).postInstalledApps(apps);
                } catch (Exception e) {
                    Log.w(PlayAdsConstants.PLAY_ADS, "installed apps not sent", e);
                }
            }
        });
    }

    public static void cacheRandom() {
        PlayAdsType[] types = PlayAdsType.values();
        cache(types[new Random().nextInt(types.length)]);
    }

    public static void cache(PlayAdsType type) {
        fetch(type, false);
    }

    private static void fetch(final PlayAdsType type, final boolean autoCache) {
        final Context ctx = context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PromoServerResponse promo = null;
                try {
                    promo = HttpClient.getInstance(ctx).getPromos(type, autoCache);
                } catch (Exception e) {
                    Log.w(PlayAdsConstants.PLAY_ADS, "no promotion for " + type, e);
                }
                final PromoServerResponse answer = promo;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = answer != null && answer.isSuccess() && answer.url != null;
                        if (success) {
                            cached.put(type, answer);
                        }
                        for (PlayAdsListener listener : new ArrayList<PlayAdsListener>(listeners)) {
                            listener.onCached(type, success);
                        }
                    }
                });
            }
        });
    }

    /** Shows a promotion of any format that has one. */
    public static boolean showRandom(Activity host, boolean autoCache) {
        for (PlayAdsType type : PlayAdsType.values()) {
            if (cached.containsKey(type)) {
                return show(host, autoCache, type);
            }
        }
        return false;
    }

    /** Opens the promotion kept for the format, false when there is none; autoCache fetches the next one. */
    public static boolean show(Activity host, boolean autoCache, PlayAdsType type) {
        PromoServerResponse promo = cached.remove(type);
        if (autoCache) {
            fetch(type, true);
        }
        if (promo == null) {
            return false;
        }
        host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promo.url)));
        return true;
    }
}
