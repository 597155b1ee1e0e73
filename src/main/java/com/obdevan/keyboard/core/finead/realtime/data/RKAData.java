package com.obdevan.keyboard.core.finead.realtime.data;

/**
 * One real-time ad: ad_type 1 is an app install (CPI) ad, 2 a shopping click (CPC) ad.
 */
public class RKAData {
    public int ad_type;
    public String contentProvider;
    public String contentIdInProvider;
    public String cpcAdPlatformId;
    public String packageName;
    public String title;
    public String description;
    public String imgUrl;
    public String clickUrl;
    public int goodsPrice;
    public boolean isAdvertisement;
    public String jsonADData;
}
