/*
 * Holds the JSON params object that each request subclass fills through putString, putInt,
 * putIntList and putPiArray, and adds the common identity and environment keys in toJson. params
 * is created once per instance and never cleared, so calling buildJson or toJson again on the same
 * object overwrites keys with the same names but keeps any keys written earlier.
 */
package com.co.garridor.sdk.model.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.co.garridor.sdk.api.GarriDor;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    private long timestamp;
    private String deviceId;
    private String packageName;
    private String token;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    /**
     * One object per request; toJson returns this same instance, so later put calls also change
     * JSON already handed out.
     */
    private JSONObject params = new JSONObject();

    public JSONObject toJson() throws JSONException {
        params.put("timestamp", getTimestamp());
        params.put("deviceId", getDeviceId());
        params.put("version", GarriDor.getSDKVersion());
        params.put("min_ver", "3");
        params.put("packageName", getPackageName());
        // A null deviceId or packageName leaves its key out, because JSONObject.put drops null
        // values, but a null token is sent as an empty string.
        params.put("token", getToken() == null ? "" : getToken());
        params.put("sdk_int", Build.VERSION.SDK_INT);
        params.put("locale", Locale.getDefault().toString());

        return params;
    }

    public void putString(String key, String value) throws JSONException {
        this.params.put(key, value);
    }

    public void putInt(String key, int value) throws JSONException {
        this.params.put(key, value);
    }

    public void putIntList(String key, ArrayList<Integer> list) throws JSONException {
        final JSONArray jsonArray = new JSONArray();

        // A null list still produces the key, holding an empty array.
        if (list != null) {
            for (Integer i : list) jsonArray.put(i);
        }

        this.params.put(key, jsonArray);
    }

    protected boolean hasContactPermission(Context context) {
        boolean granted = false;
        try {
            // Any exception from the permission check is swallowed and reported as not granted.
            granted = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) { }
        return granted;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void putPiArray(JSONArray piArray) throws JSONException {
        this.params.put("pi", piArray);
    }
}
