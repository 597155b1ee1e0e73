package com.zaldenia.playads.model.http;

import org.json.JSONObject;

/** The SDK settings with the ETag and checksum that a later request sends to ask whether they changed. */
public class SettingsServerResponse extends ServerResponse {
    public final String etag;
    public final String checksum;

    public SettingsServerResponse(String etag, String checksum, JSONObject json) {
        super(json);
        this.etag = etag;
        this.checksum = checksum;
    }
}
