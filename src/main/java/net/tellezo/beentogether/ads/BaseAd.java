package net.tellezo.beentogether.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One banner network in the AdManager's rotation. A network shows its view through the holder and,
 * when it fails, removes it and hands on to the next network.
 */
public abstract class BaseAd {
    private final Context context;
    private final IAdManager adManager;
    private final IAdHolder adHolder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAd(Context context, IAdManager adManager, IAdHolder adHolder) {
        this.context = context;
        this.adManager = adManager;
        this.adHolder = adHolder;
    }

    public Context getContext() {
        return context;
    }

    public IAdManager getAdManager() {
        return adManager;
    }

    public IAdHolder getAdHolder() {
        return adHolder;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void init();

    public void loadAd() {
    }

    /**
     * Takes the view away; with next, the following network loads its banner.
     */
    public abstract void removeAd(boolean next);

    public void removeAd() {
        removeAd(true);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
