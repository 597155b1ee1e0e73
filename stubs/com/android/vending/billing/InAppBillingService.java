// Stand-in for Google Play's in-app billing service (the Play Store's side of IInAppBillingService, bound with
// com.android.vending.billing.InAppBillingService.BIND): it takes no payment. It lists only the products offered
// to it and owns only the purchases recorded in it (offer, own: a test's own calls); a buy request for anything
// else answers 3, billing unavailable.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Map<String, String> offered = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();

    public void offer(String productId, String title, String price) throws JSONException {
        offered.put(productId, new JSONObject().put("productId", productId).put("title", title).put("price", price).toString());
    }

    public void own(String productId, String purchaseToken) throws JSONException {
        owned.put(productId, new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString());
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (offered.containsKey(id)) {
                details.add(offered.get(id));
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return answer(owned.containsKey(sku) ? 7 : 3);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = answer(0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        return answer;
    }

    private static Bundle answer(int responseCode) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        return answer;
    }
}
