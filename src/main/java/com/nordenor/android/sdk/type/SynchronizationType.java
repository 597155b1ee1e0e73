package com.nordenor.android.sdk.type;

/**
 * Which beacons of an ad the synchronizer sends.
 */
public enum SynchronizationType {
    IMPRESSION_BEACONS_SYNCHRONIZATION,
    NO_IMPRESSION_BEACONS_SYNCHRONIZATION,
    CLICK_BEACONS_SYNCHRONIZATION,
    AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION
}
