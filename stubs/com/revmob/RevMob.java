// Stand-in for the RevMob SDK, not served: a session that hands out ads which never fill.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {
    private static RevMob session;

    public static RevMob session() {
        return session;
    }

    public static RevMob startWithListenerForWrapper(Activity activity, String appId, RevMobAdsListener listener) {
        session = new RevMob();
        return session;
    }

    public void setTimeoutInSeconds(int timeoutInSeconds) {
    }

    public RevMobBanner preLoadBanner(Activity activity, String placementId, RevMobAdsListener listener) {
        return new RevMobBanner(activity);
    }

    public RevMobFullscreen createFullscreen(Activity activity, String placementId, RevMobAdsListener listener) {
        return new RevMobFullscreen();
    }

    public RevMobFullscreen createVideo(Activity activity, String placementId, RevMobAdsListener listener) {
        return new RevMobFullscreen();
    }
}
