package com.nordenor.android.sdk.networks;

import com.nordenor.android.sdk.type.AdNetwork;

/**
 * The networks whose banners the view does not draw itself: their own SDK shows them.
 */
public class ExcludedBannerList {
    public static boolean isMobileNetwork(String network) {
        for (AdNetwork adNetwork : AdNetwork.values()) {
            if (adNetwork.name().equals(network)) {
                return true;
            }
        }
        return false;
    }
}
