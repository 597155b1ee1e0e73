/*
 * Lets an ad read the current ad and advance to the next.
 */
package net.tellezo.beentogether.ads;

public interface IAdManager {
    BaseAd getCurrentAd();
    BaseAd getNextAd();
}
