/*
 * Builds the JSON body for a keyboard ad request. buildJson writes media id, network brand, zero
 * age and gender, platform, a contact-permission flag, the top package name and a keyboard flag,
 * then BaseRequest.toJson adds the common keys.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardAdRequest extends BaseRequest {
    private int mediaId;
    private boolean isKeyboardReq;
    private String topPackageName;

    public boolean isKeyboardReq() {
        return isKeyboardReq;
    }

    public String getTopPackageName() {
        return topPackageName;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setKeyboardReq(boolean keyboardReq) {
        isKeyboardReq = keyboardReq;
    }

    public void setTopPackageName(String topPackageName) {
        this.topPackageName = topPackageName;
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

        // A null top package name leaves the key out, as JSONObject.put drops null values.
        putString("topPackageName", getTopPackageName());
        // The boolean is sent as 1 or 0.
        putInt("isKeyboardReq", isKeyboardReq() ? 1 : 0);


        return super.toJson();
    }
}
