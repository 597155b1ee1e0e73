// Stand-in for Samsung IAP's InboxVo: an item bought earlier, as the store describes it in JSON.
package com.sec.android.iap.lib.vo;

public class InboxVo {
    private final String jsonString;

    public InboxVo(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
