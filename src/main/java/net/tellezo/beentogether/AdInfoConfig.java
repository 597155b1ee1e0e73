/*
 * Reads the "ad_info" value from Firebase Remote Config and parses it as a JSON object, returning
 * null when the string is not valid JSON.
 */
package net.tellezo.beentogether;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoConfig {
    public static JSONObject getAdInfo() {
        FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue("ad_info");
        JSONObject json = null;
        try {
            json = new JSONObject(value.asString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
