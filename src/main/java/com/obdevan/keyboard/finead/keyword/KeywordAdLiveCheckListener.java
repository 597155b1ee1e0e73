/*
 * Callback carrying the boolean result of a keyword ad live check.
 */
package com.obdevan.keyboard.finead.keyword;

public interface KeywordAdLiveCheckListener {
    public void onKeywordADLiveCheck(boolean result);
}
