/*
 * Builds the JSON body reporting a target package for an item within a media id, together with a
 * running time and a reason code. buildJson writes these keys, and BaseRequest.toJson adds the
 * common ones.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetPackageRequest extends BaseRequest {
    private int mediaId;
    private int itemId;
    private int type;
    private String targetPackageName;
    private int runningTime;
    private int reason;

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("itemId", this.itemId);
        putString("targetPackageName", this.targetPackageName);
        // Type 0 is treated as unset and omitted, while runningTime and reason are always sent,
        // even when zero.
        if (type != 0) {
            putInt("type", type);
        }
        putInt("mediaId", mediaId);
        putString("platform", "android");
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));
        // Running time is an int here and goes out as a JSON number, whereas ImageListRequest
        // sends it as a string.
        putInt("runningTime", runningTime);
        putInt("reason", reason);
        return super.toJson();
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
