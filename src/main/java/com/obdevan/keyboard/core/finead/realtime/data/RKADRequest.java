package com.obdevan.keyboard.core.finead.realtime.data;

/**
 * One keyword ad request, sent to the ad service as Gson JSON. A negative adCount asks for every
 * ad the server returns.
 */
public class RKADRequest {
    public int request_type;
    public int ad_type;
    public int match_type;
    public String keyword;
    public String rkad_category;
    public int adCount = -1;

    public String getSearchKeyword() {
        return keyword == null ? "" : keyword.trim();
    }
}
