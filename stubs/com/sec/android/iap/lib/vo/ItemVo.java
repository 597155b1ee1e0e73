// Stand-in for Samsung IAP's ItemVo: an item the store sells, read from the store's JSON for it.
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemVo extends InboxVo {
    private final JSONObject json;

    public ItemVo(String jsonString) throws JSONException {
        super(jsonString);
        json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public String getItemPriceString() {
        return json.optString("mItemPriceString");
    }
}
