/*
 * Builds the JSON body for a contact request for one media id. buildJson adds the media id,
 * network brand, fixed zero age and gender, the android platform tag and a 1 or 0 flag from
 * hasContactPermission, then appends BaseRequest's common keys.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactRequest extends BaseRequest {
    private int mediaId;
    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("mediaId", getMediaId());
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));
        putInt("age", 0);
        putInt("gender", 0);
        putString("platform", "android");
        putInt("contactPermission", hasContactPermission(context) ? 1 : 0);

        return super.toJson();
    }
}
