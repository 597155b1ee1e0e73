/*
 * Builds the JSON body for a service ad request for one item. buildJson writes item id, service
 * type, ad type, an optional ad index, media id, platform and network brand, then
 * BaseRequest.toJson adds the common keys.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemServiceAdRequest extends BaseRequest {
    private int mediaId;
    private String serviceType;
    private String adType;
    private int itemId;
    private int adsIdx;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setAdsIdx(int adsIdx) {
        this.adsIdx = adsIdx;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("itemId", this.itemId);
        putString("serviceType", this.serviceType);
        putString("adType", this.adType);
        // The field defaults to 0, which is sent; only a negative value such as -1 leaves ads_idx
        // out.
        if (this.adsIdx > -1) {
            putInt("ads_idx", this.adsIdx);
        }
        putInt("mediaId", mediaId);
        putString("platform", "android");
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));
        return super.toJson();
    }
}
