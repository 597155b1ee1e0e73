// Stand-in for the Amazon Mobile Ads SDK 5.x (com.amazon.device.ads), which no registry serves: the
// properties a loaded ad hands to its listener.
package com.amazon.device.ads;

public class AdProperties {
}
