/*
 * Builds the JSON body that asks for images of an item within a media id. buildJson writes
 * optional keys only when they carry a value, then the fixed keys, and then hands off to
 * BaseRequest.toJson for the common keys.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListRequest extends BaseRequest {
    private int mediaId;
    private int itemId;
    private ArrayList<Integer> imageIdList;
    private int type;
    private long runningTime;
    private JSONArray piArray;

    public void setType(int type) {
        this.type = type;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setImageIdList(ArrayList<Integer> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public void setRunningTime(long runningTime) {
        this.runningTime = runningTime;
    }

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("itemId", this.itemId);
        if (this.runningTime > 0) {
            // Running time is sent as a string, and only when positive; zero or negative values
            // leave the key out.
            putString("runningTime", String.valueOf(runningTime));
        }
        if (this.imageIdList != null && this.imageIdList.size() > 0) {
            // An empty or null list leaves the key out entirely, rather than sending an empty
            // array.
            putIntList("imageIdList", this.imageIdList);
        }
        // Type 0 counts as unset and is not sent.
        if (this.type != 0) {
            putInt("type", this.type);
        }

        putInt("mediaId", mediaId);
        putString("platform", "android");
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));

        // pi is added only for a non-empty array.
        if (this.piArray != null && this.piArray.length() > 0) {
            putPiArray(piArray);
        }
        return super.toJson();
    }

    public void setPiArray(JSONArray piArray) {
        this.piArray = piArray;
    }
}
