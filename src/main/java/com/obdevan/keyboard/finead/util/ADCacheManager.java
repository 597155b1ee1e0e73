package com.obdevan.keyboard.finead.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevan.keyboard.finead.data.ADCache;
import com.obdevan.keyboard.util.LogUtil;

import org.json.JSONObject;

/**
 * Ad responses cached per platform and request type until they expire (SharedPreferences
 * "ADCache").
 */
public class ADCacheManager {
    private static ADCacheManager instance;
    private final SharedPreferences prefs;

    private ADCacheManager(Context context) {
        prefs = context.getSharedPreferences("ADCache", Context.MODE_PRIVATE);
    }

    public static synchronized ADCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ADCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    private static String getKey(String adCacheKey, String param) {
        return adCacheKey + "#" + param;
    }

    /**
     * The cached value, or null when there is none or it has expired (an expired one is dropped).
     */
    public synchronized ADCache getADCacheData(String adCacheKey, String param) {
        String key = getKey(adCacheKey, param);
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            ADCache cache = new ADCache(json.getString("value"), json.getLong("expireTime"));
            if (cache.getExpireTime() > System.currentTimeMillis()) {
                return cache;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        prefs.edit().remove(key).apply();
        return null;
    }

    /**
     * @param expireTime time (ms) the value stops being used
     */
    public synchronized void setADCacheData(String adCacheKey, String param, String value, long expireTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("value", value);
            json.put("expireTime", expireTime);
            prefs.edit().putString(getKey(adCacheKey, param), json.toString()).apply();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
