package com.valdavia.contentshub.data;

/**
 * One news platform of the hub config: its id, request URL and refresh term (seconds).
 */
public class NewsConfigData {
    private String newsPlatformId;
    private String newsRequestUrl;
    private int newsRefreshTerm;

    public String getPlatformId() {
        return newsPlatformId;
    }

    public String getPlatformUrl() {
        return newsRequestUrl;
    }

    public int getRefreshTerm() {
        return newsRefreshTerm;
    }
}
