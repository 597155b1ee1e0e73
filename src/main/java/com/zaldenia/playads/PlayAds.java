package com.zaldenia.playads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.zaldenia.playads.api.PlayAdsListener;
import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.delegate.PlayAdsWorker;
import com.zaldenia.playads.http.Headers;

/**
 * Static entry point. Every call except setOEMId and submitInstalledAppList must run on the main
 * thread, and cache/show also require a prior init.
 */
public class PlayAds {

    /**
     * -1 means init has not completed; checkInited relies on this value.
     */
    private static int lastAppId = -1;

    public static void init(Context ctx, int appId, String appSecret) {
        checkThread();
        log(PlayAdsConstants.VERSION);
        // Repeating init with the same appId does nothing, even if the secret or Context differs.
        if (appId == lastAppId) {
            log("Same id, skipping init.");
        } else {
            PlayAdsWorker.init(ctx, appId, appSecret);
            // Set only after the worker init returns, so if that call throws, the SDK still counts
            // as uninitialised.
            lastAppId = appId;
        }
    }

    public static void addListener(PlayAdsListener listener) {
        checkThread();
        PlayAdsWorker.addListener(listener);
    }

    public static void removeListener(PlayAdsListener listener) {
        checkThread();
        PlayAdsWorker.removeListener(listener);
    }

    /**
     * No thread or init check, so this can be called before init.
     */
    public static void setOEMId(String oemId) {
        Headers.setOEMId(oemId);
    }

    public static void submitInstalledAppList(boolean submit) {
        PlayAdsWorker.submitInstalledAppList(submit);
    }

    public static void cache() {
        checkThread();
        checkInited();
        PlayAdsWorker.cacheRandom();
    }

    public static void cache(PlayAdsType type) {
        checkThread();
        checkInited();
        PlayAdsWorker.cache(type);
    }

    public static boolean show(Activity host, boolean autoCache) {
        checkThread();
        checkInited();
        return PlayAdsWorker.showRandom(host, autoCache);
    }

    public static boolean show(Activity host, boolean autoCache, PlayAdsType type) {
        checkThread();
        checkInited();
        return PlayAdsWorker.show(host, autoCache, type);
    }

    private static void checkThread() {
        // Compares threads rather than loopers, so a background thread with its own Looper is
        // still rejected.
        boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (!mainThread) {
            throw new RuntimeException("Has to be called on the main thread.");
        }
    }

    private static void checkInited() {
        if (lastAppId == -1) {
            throw new IllegalStateException("PlayAds.init(...) has to be called first.");
        }
    }

    private static void log(String message) {
        Log.i(PlayAdsConstants.PLAY_ADS, message);
    }

}
