/*
 * Builds the JSON body of a request that reports an ad reason code for a media id and ad type.
 * buildJson writes these keys into the params object shared with BaseRequest, then
 * BaseRequest.toJson adds the common keys.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReasonRequest extends BaseRequest {
    private int mediaId;
    private int adTypeInt;
    private int reason;
    private JSONArray piArray;

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setAdTypeInt(int adTypeInt) {
        this.adTypeInt = adTypeInt;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("mediaId", mediaId);
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));
        putInt("age", 0);
        putInt("gender", 0);
        putString("platform", "android");
        putInt("ad_type_int", adTypeInt);
        putInt("reason", reason);

        // The pi key is written only for a non-null, non-empty array; otherwise the JSON has no pi
        // key at all.
        if (this.piArray != null && this.piArray.length() > 0) {
            putPiArray(piArray);
        }

        return super.toJson();
    }

    public void setPiArray(JSONArray piArray) {
        this.piArray = piArray;
    }
}
