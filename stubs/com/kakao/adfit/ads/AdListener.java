// Stand-in for the Kakao AdFit ad SDK (com.kakao.adfit.ads), which no registry serves: banner events.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
