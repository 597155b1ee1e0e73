package com.zaldenia.playads.http;

import android.content.Context;
import android.net.Uri;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.HttpContract;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.persist.Prefs;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.HTTPResponse;
import org.droidparts.net.http.RESTClient2;
import org.droidparts.net.http.UserAgent;
import org.droidparts.util.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient extends RESTClient2 implements HttpContract {

    /**
     * Builds a new client on each call from the InMem values current at that moment. A custom
     * class must have a public (Context, int, String, UUID) constructor; any reflection failure is
     * rethrown unchecked.
     */
    public static HttpClient getInstance(Context ctx) {
        Prefs prefs = Prefs.getInstance(ctx);
        UUID appToken = prefs.getAppToken();
        if (customClass == null) {
            return new HttpClient(ctx, InMem.appId, InMem.appSecret, appToken);
        } else {
            try {
                return customClass
                        .getConstructor(Context.class, int.class, String.class, UUID.class)
                        .newInstance(ctx, InMem.appId, InMem.appSecret, appToken);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected HttpClient(Context ctx, int appId, String appSecret, UUID appToken) {
        super(ctx, UserAgent.get(PlayAdsConstants.PLAY_ADS + " Android SDK/" + PlayAdsConstants.VERSION));
        // Default headers are copied once here; later changes in Headers do not reach this
        // instance.
        Map<String, String> headers = Headers.getHeaders(ctx, appId, appSecret, appToken);
        for (String key : headers.keySet()) {
            String val = headers.get(key);
            setHeader(key, val);
        }
    }

    // public

    public SettingsServerResponse getSettingsResponse(String etag, String checksum)
            throws HTTPException, JSONException {
        // Stays set on this client for every later request it makes.
        setHeader("X-HitFox-Checksum-Match", checksum);
        String uri = getUri("/settings", false);
        // Sends the etag as a conditional request. A 304 means the settings are unchanged, and
        // null tells the caller to keep what it has.
        HTTPResponse resp = get(uri, -1, etag, true);
        if (resp.code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return null;
        } else {
            etag = resp.getHeaderString("ETag");
            checksum = resp.getHeaderString("X-HitFox-Checksum");
            return new SettingsServerResponse(etag, checksum, toJson(resp));
        }
    }

    public ServerResponse postConfirmationToken(String token)
            throws HTTPException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("confirmation_token", token);
        HTTPResponse resp = post(getUri("/promotions/confirm", false), params);
        return new ServerResponse(toJson(resp));
    }

    public ServerResponse postInstalledAppIds(int[] ids) throws HTTPException, JSONException {
        JSONArray array = new JSONArray();
        for (int i : ids) {
            array.put(i);
        }
        JSONObject data = new JSONObject();
        data.put("game_ids", array);
        HTTPResponse resp = post(getUri("/user_games/installed", false), data);
        return new ServerResponse(toJson(resp));
    }

    public ServerResponse postInstalledApps(List<InstalledApp> apps)
            throws HTTPException, JSONException {
        JSONArray array = new JSONArray();
        for (InstalledApp app : apps) {
            JSONObject data = new JSONObject();
            data.put("app_id", app.packageName);
            data.put("app_version", app.versionName);
            // Milliseconds to seconds, e.g. 1500000000123 becomes 1500000000.
            data.put("installed_at", app.firstInstallTime / 1000);
            data.put("last_updated_at", app.lastUpdateTime / 1000);
            array.put(data);
        }
        JSONObject wrapper = new JSONObject();
        wrapper.put("apps", array);
        HTTPResponse resp = post(getUri("/users/installed_apps", false), wrapper);
        return new ServerResponse(toJson(resp));
    }

    public PromoServerResponse getPromos(PlayAdsType type, boolean autoCache)
            throws HTTPException, JSONException {
        Uri uri = Uri.parse(getUri("/promotions", false));
        Uri.Builder builder = uri.buildUpon();
        Map<String, String> params = getPromotionsParams(type, autoCache);
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        // Uri.Builder encodes each query value.
        HTTPResponse resp = get(builder.build().toString());
        return new PromoServerResponse(toJson(resp));
    }

    // helper

    private static Map<String, String> getPromotionsParams(PlayAdsType type, boolean autoCache) {
        String adKey;
        // A new PlayAdsType constant needs a case here or it fails with IllegalArgumentException;
        // a null type throws from the switch.
        switch (type) {
            case SLOT_MACHINE:
                adKey = "slot_machine";
                break;
            case COVER_FLOW:
                adKey = "cover_flow";
                break;
            case MEMORY_GAME:
                adKey = "memory";
                break;
            case VIDEO:
                adKey = "video";
                break;
            case SCRATCH_SCREEN:
                adKey = "direct_scratch";
                break;
            case INTERSTITIAL:
                adKey = "lightweight";
                break;
            case GAME_LIST:
                adKey = "games_list";
                break;
            default:
                throw new IllegalArgumentException("wtf?!");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ad_format", adKey);
        // Inverted: autoCache true sends "0", false sends "1".
        params.put("preload", autoCache ? "0" : "1");
        return params;
    }

    private static JSONObject toJson(HTTPResponse resp) throws JSONException {
        // The body must be a JSON object, otherwise JSONException reaches the caller.
        return new JSONObject(resp.body);
    }

    private static Class<? extends HttpClient> customClass;
    private static String customBaseUrl;

    private static String getUri(String path, boolean https) {
        String baseUrl;
        if (Strings.isNotEmpty(customBaseUrl)) {
            baseUrl = customBaseUrl;
        } else {
            baseUrl = "https://sdk.adserver.example";
        }
        String uri = baseUrl + path;
        if (https) {
            uri = uri.replaceFirst("http://", "https://");
        }
        return uri;
    }

    /**
     * Static: affects all clients created afterwards; null restores the default.
     */
    public static void setCustomBaseUrl(String baseUrl) {
        customBaseUrl = baseUrl;
    }

    public static void setInstanceClass(Class<? extends HttpClient> clazz) {
        // Static: affects every later getInstance; null restores HttpClient itself.
        customClass = clazz;
    }
}
