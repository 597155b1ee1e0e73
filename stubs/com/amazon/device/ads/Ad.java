// Stand-in for the Amazon Mobile Ads SDK 5.x (com.amazon.device.ads), which no registry serves: what the
// listener's callbacks name as the ad.
package com.amazon.device.ads;

public interface Ad {
}
