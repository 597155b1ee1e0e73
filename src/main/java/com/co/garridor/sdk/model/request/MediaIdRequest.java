/*
 * Sends only the media id plus the common keys; it overrides toJson directly, so unlike its
 * siblings it needs no Context.
 */
package com.co.garridor.sdk.model.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaIdRequest extends BaseRequest {
    private int mediaId;

    public int getMediaId() {
        return mediaId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        putInt("mediaId", getMediaId());
        return super.toJson();
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

}
