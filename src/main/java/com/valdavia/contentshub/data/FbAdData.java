package com.valdavia.contentshub.data;

import com.facebook.ads.NativeAd;

/**
 * A loaded Facebook native ad.
 */
public class FbAdData extends ContentData {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
