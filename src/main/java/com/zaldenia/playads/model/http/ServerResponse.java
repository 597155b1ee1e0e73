package com.zaldenia.playads.model.http;

import org.json.JSONObject;

/** The server's answer: its "data" object, or its "error" message. */
public class ServerResponse {
    public final JSONObject data;
    public final String error;

    public ServerResponse(JSONObject json) {
        data = json.optJSONObject("data");
        error = json.isNull("error") ? null : json.optString("error");
    }

    public boolean isSuccess() {
        return error == null;
    }
}
