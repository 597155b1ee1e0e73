package com.zaldenia.playads.model.http;

import org.json.JSONObject;

/** A promotion: the page it opens ("url"), absent when the server has none. */
public class PromoServerResponse extends ServerResponse {
    public final String url;

    public PromoServerResponse(JSONObject json) {
        super(json);
        url = data == null || data.isNull("url") ? null : data.optString("url");
    }
}
