package com.obdevan.keyboard.core.finead.realtime.data;

import java.util.ArrayList;

/**
 * The ads found for one request, echoing the request's type, keyword and category.
 */
public class RKADResponse {
    public int request_type;
    public int ad_type;
    public int match_type;
    public String keyword;
    public String rkad_category;
    public String contentProvider;
    public ArrayList<RKAData> rkaDatas = new ArrayList<>();

    public String getSearchKeyword() {
        return keyword == null ? "" : keyword.trim();
    }
}
