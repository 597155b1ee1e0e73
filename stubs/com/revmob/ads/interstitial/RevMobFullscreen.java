// Stand-in for the RevMob SDK, not served: a full-screen ad that has nothing to show (no fill).
package com.revmob.ads.interstitial;

public class RevMobFullscreen {
    public void show() {
    }

    public void showVideo() {
    }
}
