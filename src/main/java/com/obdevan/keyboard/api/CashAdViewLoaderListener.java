package com.obdevan.keyboard.api;

/**
 * Result of a CashAdViewLoader banner: whether an ad is shown, and whether showing it earns a
 * reward; and the request key of a clicked Mezo ad.
 */
public interface CashAdViewLoaderListener {
    void onLoad(boolean isSuccess, boolean isReward);

    void onMezoADClick(String adid);
}
