package com.obdevan.keyboard.finead.keyword.data;

/**
 * What a keyword ad shows: title, image and landing URL, with the provider's ids.
 */
public class KeywordADContentData {
    public String contentProvider;
    public String contentIdInProvider;
    public String contentTitle;
    public String contentImage;
    public String contentTargetUrl;
}
