// Stand-in for the In Loco Media SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.inlocomedia.android.ads.interstitial;

public abstract class InterstitialAdListener {
}
