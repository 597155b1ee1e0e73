package com.obdevan.keyboard.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obdevan.keyboard.core.finead.realtime.data.RKADResponse;
import com.obdevan.keyboard.finead.keyword.KeywordADManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Core settings shared by the keyboard's ad and content parts: the app key, the ad ids, the shopping
 * apps to look for, the close-button suspension and the last keyword ads, kept in SharedPreferences
 * "FineCore".
 */
public class CoreManager {
    private static final String PREF_NAME = "FineCore";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SHOPPING_APPS = "shoppingApps";
    private static final String KEY_X_BUTTON_SUSPEND_TERM = "xButtonSuspendTerm";
    private static final String KEY_LAST_KEYWORD_ADS = "lastKeywordADs";
    private static final String KEY_FULL_VERSION = "fullVersion";
    private static final String META_APP_KEY = "com.obdevan.keyboard.appkey";
    private static final int MAX_LAST_KEYWORD_ADS = 10;

    /**
     * KeyboardConfig key of the server ("scheme://host[:port]") that takes the place of the ad,
     * news and configuration servers, e.g. a local test server.
     */
    public static final String KEY_SERVER_URL = "libkbd_ad_server";

    /**
     * Time (ms) of the last key input, so a tap on an ad right after typing can be told apart.
     */
    public static long mLastKeyInputTime;

    private static CoreManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private CoreManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoreManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The stored key (set from the install referrer), else the host app's meta-data
     * "com.obdevan.keyboard.appkey".
     */
    public String getAppKey() {
        String appKey = prefs.getString(KEY_APP_KEY, null);
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(META_APP_KEY);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString(KEY_APP_KEY, appKey).apply();
    }

    /**
     * The URL with its scheme and host replaced by the KEY_SERVER_URL setting, when one is set;
     * path and query stay.
     */
    public String getServerUrl(String url) {
        String server = KeyboardConfig.getInstance(context).getString(KEY_SERVER_URL, null);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    public String getGoogleAdId() {
        return KeywordADManager.getInstance(context).getGoogleAdId();
    }

    public String getUserAgent() {
        return KeywordADManager.getInstance(context).getUserAgent();
    }

    /**
     * @param apps the server's "appsToScan" as JSON array text, e.g. ["com.a","com.b"]
     */
    public void setShoppingApps(String apps) {
        prefs.edit().putString(KEY_SHOPPING_APPS, apps).apply();
    }

    /**
     * The shopping app packages to look for on the device; empty when none were sent.
     */
    public String[] getShoppingAppPackageNames() {
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_SHOPPING_APPS, "[]"));
            String[] names = new String[array.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = array.getString(i);
            }
            return names;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new String[0];
    }

    /**
     * @param term seconds ads stay hidden after their close button
     */
    public void setXButtonSuspendTerm(long term) {
        prefs.edit().putLong(KEY_X_BUTTON_SUSPEND_TERM, term).apply();
    }

    public long getXButtonSuspendTerm() {
        return prefs.getLong(KEY_X_BUTTON_SUSPEND_TERM, 0L);
    }

    public void setFullVersion(boolean full) {
        prefs.edit().putBoolean(KEY_FULL_VERSION, full).apply();
    }

    public boolean isFullVersion() {
        return prefs.getBoolean(KEY_FULL_VERSION, false);
    }

    private synchronized List<RKADResponse> getLastKeywordADs() {
        try {
            List<RKADResponse> list = new Gson().fromJson(prefs.getString(KEY_LAST_KEYWORD_ADS, "[]"), new TypeToken<List<RKADResponse>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new ArrayList<>();
    }

    private synchronized void saveLastKeywordADs(List<RKADResponse> list) {
        prefs.edit().putString(KEY_LAST_KEYWORD_ADS, new Gson().toJson(list)).apply();
    }

    /**
     * Keeps the keyword ad response shown last, newest first, up to ten.
     */
    public synchronized void addLastKeywordAD(RKADResponse response) {
        if (response == null) {
            return;
        }
        List<RKADResponse> list = getLastKeywordADs();
        list.add(0, response);
        while (list.size() > MAX_LAST_KEYWORD_ADS) {
            list.remove(list.size() - 1);
        }
        saveLastKeywordADs(list);
    }

    /**
     * The newest kept keyword ad response, or null.
     */
    public synchronized RKADResponse getLastKeywordAD() {
        List<RKADResponse> list = getLastKeywordADs();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Drops the kept response equal to the given one.
     */
    public synchronized void removeLastKeywordAD(RKADResponse response) {
        if (response == null) {
            return;
        }
        String json = new Gson().toJson(response);
        List<RKADResponse> list = getLastKeywordADs();
        for (int i = 0; i < list.size(); i++) {
            if (json.equals(new Gson().toJson(list.get(i)))) {
                list.remove(i);
                break;
            }
        }
        saveLastKeywordADs(list);
    }
}
