// Stand-in for the Amazon Mobile Ads SDK 5.x (com.amazon.device.ads), which no registry serves: a banner size.
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();

    private AdSize() {
    }
}
