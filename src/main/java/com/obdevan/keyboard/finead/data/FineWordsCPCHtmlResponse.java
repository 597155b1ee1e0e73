package com.obdevan.keyboard.finead.data;

import java.util.List;

/**
 * The "data" part of an HTML click ad response: the ads and how long (s) they may be cached.
 */
public class FineWordsCPCHtmlResponse {
    public int adCacheSec;
    public List<FineWordsCPCHtmlAD> cpcAds;
}
