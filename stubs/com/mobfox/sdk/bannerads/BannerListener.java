// Stand-in for the MobFox SDK, not served at a version that fits; nothing of it is called: the listener only names it.
package com.mobfox.sdk.bannerads;

public interface BannerListener {
}
