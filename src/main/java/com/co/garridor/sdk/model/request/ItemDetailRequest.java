/*
 * Builds the JSON body for a request about one item within a media id, optionally narrowed to an
 * image and a type. buildJson writes each key through the BaseRequest helpers and ends with
 * BaseRequest.toJson, which adds the common keys and returns the shared params object.
 */
package com.co.garridor.sdk.model.request;

import android.content.Context;

import com.co.garridor.sdk.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailRequest extends BaseRequest {
    private int mediaId;
    private int type;
    private int itemId;
    private int imageId;
    private int isFC;
    private JSONArray piArray;

    public int getMediaId() {
        return mediaId;
    }

    public int getType() {
        return type;
    }

    public int getItemId() {
        return itemId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIsFC(int isFC) {
        this.isFC = isFC;
    }

    public int getImageId() {
        return imageId;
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

    public void setPiArray(JSONArray piArray) {
        this.piArray = piArray;
    }

    public JSONObject buildJson(Context context) throws JSONException {
        putInt("itemId", getItemId());
        // Zero is treated as no image id and as no type, so those keys are left out; itemId,
        // mediaId and isFC are always sent, even when zero.
        if (getImageId() != 0) {
            putInt("imageId", getImageId());
        }
        if (getType() != 0) {
            putInt("type", getType());
        }
        putInt("mediaId", getMediaId());
        putString("platform", "android");
        putString("networkBrand", DeviceInfo.getNetworkBrand(context));
        putInt("isFC", isFC);


        // The pi array is attached only when set and non-empty.
        if (this.piArray != null && this.piArray.length() > 0) {
            putPiArray(piArray);
        }
        return super.toJson();
    }

}
