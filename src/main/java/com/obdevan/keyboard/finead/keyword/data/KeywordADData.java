package com.obdevan.keyboard.finead.keyword.data;

/**
 * One stored keyword (or normal) ad of a provider: its content as JSON (ad_data, a
 * KeywordADContentData) and the time (ms) its liveness must be checked again.
 */
public class KeywordADData {
    public String contentProvider;
    public String contentIdInProvider;
    public String keyword;
    public String ad_data;
    public long contentLiveCheckTime;
}
