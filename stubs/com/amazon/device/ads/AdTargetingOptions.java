// Stand-in for the Amazon Mobile Ads SDK 5.x (com.amazon.device.ads), which no registry serves: the
// targeting a banner request carries.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
