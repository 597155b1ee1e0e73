package com.obdevan.keyboard.finead.keyword;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obdevan.keyboard.finead.keyword.data.KeywordADData;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keyword and normal ads the server hands out per provider (kept in SharedPreferences
 * "KeywordADManager"), their settings, and the device's advertising id and user agent.
 *
 * From the core configuration response it keeps "keywordADConfig" (string settings such as
 * adSupportText, misclickPreventTerm, sponsorADInfoTerm and liveCheckTerm, terms in seconds) and
 * the ad lists "keywordADs" and "normalADs" (KeywordADData objects).
 */
public class KeywordADManager {
    public static final String AD_TYPE_KEYWORD = "keyword";
    public static final String AD_TYPE_NORMAL = "normal";

    private static final String PREF_NAME = "KeywordADManager";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";
    private static final String KEY_USER_AGENT = "userAgent";
    private static final String KEY_CONFIG = "keywordADConfig";
    private static final String KEY_KEYWORD_ADS = "keywordADs";
    private static final String KEY_NORMAL_ADS = "normalADs";
    private static final String KEY_SPONSOR_AD_DATE = "sponsorADDate";
    /**
     * Used when the server sets no term: the sponsor notice once a day, a live check every hour.
     */
    private static final long DEFAULT_SPONSOR_AD_INFO_TERM = 24 * 60 * 60;
    private static final long DEFAULT_LIVE_CHECK_TERM = 60 * 60;

    private static KeywordADManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private KeywordADManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized KeywordADManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeywordADManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getGoogleAdId() {
        return prefs.getString(KEY_GOOGLE_AD_ID, null);
    }

    /**
     * Reads the advertising id on a worker thread (the lookup blocks) and keeps it; a device that
     * limits ad tracking keeps none.
     */
    public void doSetGoogleADID() {
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String id = (info == null || info.isLimitAdTrackingEnabled()) ? null : info.getId();
                    prefs.edit().putString(KEY_GOOGLE_AD_ID, id).apply();
                } catch (Throwable e) {
                    LogUtil.e("KeywordADManager", "doSetGoogleADID : " + e.getMessage());
                }
            }
        }.start();
    }

    public String getUserAgent() {
        return prefs.getString(KEY_USER_AGENT, null);
    }

    /**
     * Keeps the WebView user agent, for ad requests made where no WebView can be asked.
     */
    public void setUserAgent() {
        try {
            prefs.edit().putString(KEY_USER_AGENT, WebSettings.getDefaultUserAgent(context)).apply();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Keeps the parts of the core configuration response this manager uses; a part the response
     * lacks keeps its stored value.
     */
    public void setServerConfiguration(JSONObject json) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject config = json.optJSONObject(KEY_CONFIG);
        if (config != null) {
            editor.putString(KEY_CONFIG, config.toString());
        }
        JSONArray keywordADs = json.optJSONArray(KEY_KEYWORD_ADS);
        if (keywordADs != null) {
            editor.putString(KEY_KEYWORD_ADS, keywordADs.toString());
        }
        JSONArray normalADs = json.optJSONArray(KEY_NORMAL_ADS);
        if (normalADs != null) {
            editor.putString(KEY_NORMAL_ADS, normalADs.toString());
        }
        editor.apply();
    }

    /**
     * A "keywordADConfig" setting as text, or null when not set.
     */
    public String getConfigValue(String key) {
        try {
            JSONObject config = new JSONObject(prefs.getString(KEY_CONFIG, "{}"));
            return config.isNull(key) ? null : config.getString(key);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    private long getConfigTerm(String key, long defaultTerm) {
        try {
            String value = getConfigValue(key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return defaultTerm;
    }

    /**
     * True when the sponsor notice was last shown longer ago than the "sponsorADInfoTerm".
     */
    public boolean isShowSponsorADInfo() {
        long term = getConfigTerm("sponsorADInfoTerm", DEFAULT_SPONSOR_AD_INFO_TERM) * 1000L;
        return System.currentTimeMillis() - prefs.getLong(KEY_SPONSOR_AD_DATE, 0L) >= term;
    }

    public void setShowSponsorADDate(long time) {
        prefs.edit().putLong(KEY_SPONSOR_AD_DATE, time).apply();
    }

    private String getListKey(String adType) {
        return AD_TYPE_NORMAL.equals(adType) ? KEY_NORMAL_ADS : KEY_KEYWORD_ADS;
    }

    private synchronized List<KeywordADData> getADList(String adType) {
        try {
            List<KeywordADData> list = new Gson().fromJson(prefs.getString(getListKey(adType), "[]"), new TypeToken<List<KeywordADData>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new ArrayList<>();
    }

    private synchronized void saveADList(String adType, List<KeywordADData> list) {
        prefs.edit().putString(getListKey(adType), new Gson().toJson(list)).apply();
    }

    private static boolean isSameAD(KeywordADData a, KeywordADData b) {
        return TextUtils.equals(a.contentProvider, b.contentProvider) && TextUtils.equals(a.contentIdInProvider, b.contentIdInProvider);
    }

    private synchronized KeywordADData getADData(String adType, String provider) {
        for (KeywordADData data : getADList(adType)) {
            if (provider != null && provider.equalsIgnoreCase(data.contentProvider)) {
                return data;
            }
        }
        return null;
    }

    /**
     * The provider's next keyword ad, or null.
     */
    public KeywordADData getKeywordADData(String provider) {
        return getADData(AD_TYPE_KEYWORD, provider);
    }

    /**
     * The provider's next normal ad, or null.
     */
    public KeywordADData getNormalADData(String provider) {
        return getADData(AD_TYPE_NORMAL, provider);
    }

    public synchronized void deleteKeywordADData(KeywordADData adData, String adType) {
        List<KeywordADData> list = getADList(adType);
        for (int i = 0; i < list.size(); i++) {
            if (isSameAD(list.get(i), adData)) {
                list.remove(i);
                break;
            }
        }
        saveADList(adType, list);
    }

    /**
     * The ad was found live: it is checked again after the "liveCheckTerm".
     */
    public synchronized void updateKeywordADDataLiveCheckTime(KeywordADData adData, String adType) {
        long next = System.currentTimeMillis() + getConfigTerm("liveCheckTerm", DEFAULT_LIVE_CHECK_TERM) * 1000L;
        List<KeywordADData> list = getADList(adType);
        for (KeywordADData data : list) {
            if (isSameAD(data, adData)) {
                data.contentLiveCheckTime = next;
            }
        }
        adData.contentLiveCheckTime = next;
        saveADList(adType, list);
    }

    /**
     * Records the exposure and moves the ad behind the provider's other ads, so they take turns.
     */
    public synchronized void onExposureAD(KeywordADData adData, String adType) {
        List<KeywordADData> list = getADList(adType);
        for (int i = 0; i < list.size(); i++) {
            if (isSameAD(list.get(i), adData)) {
                list.add(list.remove(i));
                break;
            }
        }
        saveADList(adType, list);
        FirebaseAnalyticsHelper.getInstance(context).writeLog("KEYWORD_AD_EXPOSURE", adData.contentProvider + "#" + adData.contentIdInProvider + "#" + adType);
    }

    /**
     * Records a click; a click right after typing is recorded as a misclick.
     */
    public void onClickAD(String source, String adid, String adType, boolean misClicked) {
        FirebaseAnalyticsHelper.getInstance(context).writeLog(misClicked ? "KEYWORD_AD_MISCLICK" : "KEYWORD_AD_CLICK", source + "#" + adid + "#" + adType);
    }

    private void saveArray(String key, JSONArray array) {
        prefs.edit().putString(key, array.toString()).apply();
    }

    /**
     * The saved list, or an empty one when none was saved or it can't be read.
     */
    private JSONArray getArray(String key) {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new JSONArray();
    }

    public void saveRecommendPhotoStringJsonArray(JSONArray array) {
        saveArray("recommendPhotos", array);
    }

    public JSONArray getRecommendPhotoStringJsonArray() {
        return getArray("recommendPhotos");
    }

    public void saveRecommendGifStringJsonArray(JSONArray array) {
        saveArray("recommendGifs", array);
    }

    public JSONArray getRecommendGifStringJsonArray() {
        return getArray("recommendGifs");
    }

    public void savePromotionStringJsonArray(JSONArray array) {
        saveArray("promotions", array);
    }

    public JSONArray getPromotionStringJsonArray() {
        return getArray("promotions");
    }

    public void saveThemeKeywordStringJsonArray(JSONArray array) {
        saveArray("themeKeywords", array);
    }

    public JSONArray getThemeKeywordStringJsonArray() {
        return getArray("themeKeywords");
    }

    public void saveRecommendListForSearch(String list) {
        prefs.edit().putString("recommendListForSearch", list).apply();
    }
}
