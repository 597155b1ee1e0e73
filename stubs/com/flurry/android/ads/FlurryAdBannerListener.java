// Stand-in for Flurry's ads SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.flurry.android.ads;

public interface FlurryAdBannerListener {
}
