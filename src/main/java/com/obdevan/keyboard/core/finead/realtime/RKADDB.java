package com.obdevan.keyboard.core.finead.realtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdevan.keyboard.core.finead.realtime.data.RKADCategory;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stored state of the real-time keyword ads (SharedPreferences "RKADDB"): the categories the
 * server assigns to app packages, the time ads stay hidden until, the last matched keyword per
 * category and the shopping apps found on the device.
 *
 * The server configuration is the core configuration response's "rkadCategories" array, e.g.
 * [{"category":"shopping","adCount":3,"displayType":1,"packageNames":["com.shop.app"]}].
 */
public class RKADDB {
    private static final String PREF_NAME = "RKADDB";
    private static final String KEY_CATEGORIES = "rkadCategories";
    private static final String KEY_PREVENT_AD_END_TIME = "preventAdEndTime";
    private static final String KEY_RECENT_KEYWORD = "recentKeyword_";
    private static final String KEY_SHOPPING_APP_LIST = "shoppingAppList";
    private static final String KEY_SHOPPING_APP_LIST_TIME = "shoppingAppListTime";
    /**
     * The installed shopping apps are looked for again once a day.
     */
    private static final long SHOPPING_APP_LIST_TERM = 24 * 60 * 60 * 1000L;

    private static RKADDB instance;
    private final SharedPreferences prefs;

    private RKADDB(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RKADDB getInstance(Context context) {
        if (instance == null) {
            instance = new RKADDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the response's "rkadCategories"; a response without it leaves the stored ones.
     */
    public void setServerConfiguration(JSONObject json) {
        JSONArray categories = json.optJSONArray(KEY_CATEGORIES);
        if (categories != null) {
            prefs.edit().putString(KEY_CATEGORIES, categories.toString()).apply();
        }
    }

    public void clearServerConfiguration() {
        prefs.edit().remove(KEY_CATEGORIES).apply();
    }

    private JSONArray getCategories() {
        try {
            return new JSONArray(prefs.getString(KEY_CATEGORIES, "[]"));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new JSONArray();
    }

    /**
     * The category of the given app package, or null when the server names none.
     */
    public RKADCategory getRKADCategory(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        JSONArray categories = getCategories();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject item = categories.optJSONObject(i);
            JSONArray packages = item == null ? null : item.optJSONArray("packageNames");
            if (packages == null) {
                continue;
            }
            for (int j = 0; j < packages.length(); j++) {
                if (packageName.equalsIgnoreCase(packages.optString(j))) {
                    RKADCategory category = new RKADCategory();
                    category.category = item.optString("category");
                    category.adCount = item.optInt("adCount", category.adCount);
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * How the category's ads are shown (1 = icons with prices); 0 when not set.
     */
    public int getAppCategoryDisplayType(String category) {
        JSONArray categories = getCategories();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject item = categories.optJSONObject(i);
            if (item != null && item.optString("category").equalsIgnoreCase(category)) {
                return item.optInt("displayType", 0);
            }
        }
        return 0;
    }

    public long getPreventAdEndTime() {
        return prefs.getLong(KEY_PREVENT_AD_END_TIME, 0L);
    }

    public void setPreventAdEndTime(long time) {
        prefs.edit().putLong(KEY_PREVENT_AD_END_TIME, time).apply();
    }

    public void setRecentMatchedKeyword(String category, String keyword) {
        prefs.edit().putString(KEY_RECENT_KEYWORD + category, keyword).apply();
    }

    public String getRecentKeyword(String category) {
        return prefs.getString(KEY_RECENT_KEYWORD + category, null);
    }

    /**
     * True when the installed shopping apps were never looked for or were looked for over a day
     * ago.
     */
    public boolean needToShoppingAppList() {
        return System.currentTimeMillis() - prefs.getLong(KEY_SHOPPING_APP_LIST_TIME, 0L) > SHOPPING_APP_LIST_TERM;
    }

    public void setShoppingAppList(ArrayList<String> apps) {
        prefs.edit().putString(KEY_SHOPPING_APP_LIST, TextUtils.join(",", apps)).apply();
    }

    public void setShoppingAppListTime() {
        prefs.edit().putLong(KEY_SHOPPING_APP_LIST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * The installed shopping apps, comma separated, or null before the first look.
     */
    public String getShoppingAppList() {
        return prefs.getString(KEY_SHOPPING_APP_LIST, null);
    }
}
