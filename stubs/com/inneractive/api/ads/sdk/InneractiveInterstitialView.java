// Stand-in for the Inneractive SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.inneractive.api.ads.sdk;

public class InneractiveInterstitialView {
    public interface InneractiveInterstitialAdListener {
    }
}
