package com.valdavia.contentshub.data;

/**
 * A Finewords app-install (CPI) ad.
 */
public class CpiAdData extends ContentData {
    private int adId;
    private int adGroupId;
    private String adProviderId;
    private double adPrice;
    private String adTitle;
    private String authorName;
    private String appName;
    private String appDescription;
    private String appPackageName;
    private String adLinkUrl;
    private String iconImage;
    private boolean advertisement;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdGroupId(int adGroupId) {
        this.adGroupId = adGroupId;
    }

    public void setAdProviderId(String adProviderId) {
        this.adProviderId = adProviderId;
    }

    public void setAdPrice(double adPrice) {
        this.adPrice = adPrice;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setAdvertisement(boolean advertisement) {
        this.advertisement = advertisement;
    }
}
