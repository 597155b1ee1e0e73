package com.nordenor.android.sdk.statistic;

/**
 * Events an ad view reports to the ad server's statistics.
 */
public enum StatisticEvent {
    STATISTIC_EVENT_AD_CLICK,
    STATISTIC_EVENT_AD_ERROR
}
