// Stand-in for Samsung IAP's PurchaseVo: a payment the store took, read from the store's JSON for it.
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVo {
    private final JSONObject json;

    public PurchaseVo(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getPaymentId() {
        return json.optString("mPaymentId");
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }
}
