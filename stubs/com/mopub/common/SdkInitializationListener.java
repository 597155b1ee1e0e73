// Stand-in for the MoPub SDK (com.mopub), whose served versions don't fit the code (5.17 has no
// BannerAdListener.onBannerCollapsed, and its media2 dependencies are not served).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
