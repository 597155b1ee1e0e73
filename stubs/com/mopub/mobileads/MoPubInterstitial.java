// Stand-in for the MoPub SDK (com.mopub), not served at a version that fits; nothing of it is called: the listener only names it.
package com.mopub.mobileads;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
    }
}
