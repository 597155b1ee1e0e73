package com.obdevan.keyboard.finead;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.data.AdConfig;
import com.obdevan.keyboard.finead.data.Configurations;
import com.obdevan.keyboard.finead.data.GifGoogle;
import com.obdevan.keyboard.finead.data.NewsbarContentsConfigs;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.RemoteConfigManager;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.valdavia.chubuifordesignkey.LineNewsClass;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the keyboard configuration from the core configuration server and what the keyboard's ad,
 * news and notification parts read from it, with their counters (SharedPreferences
 * "FineADKeyboardManager").
 */
public class FineADKeyboardManager {
    private static final String PREF_NAME = "FineADKeyboardManager";
    private static final String KEY_CONFIGURATION = "configuration";
    private static final String KEY_CONFIG_VERSION = "configVersion";
    private static final String KEY_CONFIG_UPDATE_DATE = "configUpdateDate";
    private static final String KEY_CONFIG_UPDATE_DELAY_DATE = "configUpdateDelayDate";
    private static final String KEY_THEME_SEARCH_RULE = "themeSearchRule";
    private static final String KEY_THEME_SEARCH_RULE_VERSION = "themeSearchRuleVersion";
    private static final String KEY_GIF_SEARCH_RULE = "gifSearchRule";
    private static final String KEY_GIF_SEARCH_RULE_VERSION = "gifSearchRuleVersion";
    private static final String KEY_DEFAULT_PHOTO_THEME_IMAGES = "defaultPhotoThemeImages";
    private static final String KEY_DEVICE_CONFIG = "configByDevice";
    private static final String KEY_RECOMMENDER_USER_KEY = "recommenderUserKey";
    private static final String KEY_SHOW_AD = "showAD";
    private static final String KEY_SDK_CHECK_DATE = "sdkCheckDate";
    private static final String KEY_AD_DECLINE_COUNT = "adDeclineCount";
    private static final String KEY_AD_DECLINE_UPDATE_DATE = "adDeclineUpdateDate";
    private static final String KEY_AD_REQUEST_COUNT = "adRequestCount";
    private static final String AD_UNIT_BANNER = "banner";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * A load the keyboard asks for on its own waits up to this long, so devices don't all ask at
     * once.
     */
    private static final int CONFIG_UPDATE_MAX_DELAY_MS = 60 * 60 * 1000;

    private static FineADKeyboardManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private Configurations configurations;
    private AdConfig adConfig;

    private FineADKeyboardManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized FineADKeyboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new FineADKeyboardManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getKeyboardConfigurationString() {
        return prefs.getString(KEY_CONFIGURATION, null);
    }

    public synchronized void setKeyboardConfiguration(String configuration) {
        prefs.edit().putString(KEY_CONFIGURATION, configuration).apply();
        configurations = null;
        adConfig = null;
    }

    /**
     * The stored configuration, or an empty one when none was received or it can't be read.
     */
    public synchronized Configurations getKeyboardConfiguration() {
        if (configurations == null) {
            String configuration = getKeyboardConfigurationString();
            if (!TextUtils.isEmpty(configuration)) {
                try {
                    configurations = new Gson().fromJson(configuration, Configurations.class);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
        return configurations != null ? configurations : new Configurations();
    }

    /**
     * The platforms of an ad unit ("banner", "banner_app_main", ...) in the stored configuration,
     * or null when it has no such unit.
     */
    public AdConfig getAdConfig(String unitId) {
        try {
            JSONObject configuration = new JSONObject(getKeyboardConfigurationString());
            JSONObject platforms = configuration.getJSONObject("adConfigurationSet").getJSONObject("adConfigurationUnits")
                    .getJSONObject(unitId).getJSONObject("platforms");
            return new Gson().fromJson(platforms.toString(), AdConfig.class);
        } catch (Exception e) {
            LogUtil.e("FineADKeyboardManager", "getAdConfig " + unitId + " : " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the keyboard banner unit again.
     */
    public synchronized void loadAdConfig() {
        adConfig = getAdConfig(AD_UNIT_BANNER);
    }

    /**
     * The keyboard banner unit, whose platform keys the ad helpers use.
     */
    public synchronized AdConfig getAdConfig() {
        if (adConfig == null) {
            loadAdConfig();
        }
        return adConfig;
    }

    public String getConfigVersion() {
        return prefs.getString(KEY_CONFIG_VERSION, null);
    }

    public void setConfigVersion(String version) {
        prefs.edit().putString(KEY_CONFIG_VERSION, version).apply();
    }

    public String getThemeSearchRuleVersion() {
        return prefs.getString(KEY_THEME_SEARCH_RULE_VERSION, null);
    }

    public void setThemeSearchRuleVersion(String version) {
        prefs.edit().putString(KEY_THEME_SEARCH_RULE_VERSION, version).apply();
    }

    public void setThemeSearchRule(String rule) {
        prefs.edit().putString(KEY_THEME_SEARCH_RULE, rule).apply();
    }

    public String getGifSearchRuleVersion() {
        return prefs.getString(KEY_GIF_SEARCH_RULE_VERSION, null);
    }

    /**
     * Keeps the response's GIF search rule and its version; the rule holds the ranked search
     * keywords ("keywordRankList") and the GIF search settings ("google").
     */
    public void setupGifConfiguration(JSONObject json) {
        SharedPreferences.Editor editor = prefs.edit();
        String version = json.optString(KEY_GIF_SEARCH_RULE_VERSION);
        if (!TextUtils.isEmpty(version)) {
            editor.putString(KEY_GIF_SEARCH_RULE_VERSION, version);
        }
        JSONObject rule = json.optJSONObject(KEY_GIF_SEARCH_RULE);
        if (rule != null) {
            editor.putString(KEY_GIF_SEARCH_RULE, rule.toString());
        }
        editor.apply();
    }

    private JSONObject getGifSearchRule() {
        try {
            return new JSONObject(prefs.getString(KEY_GIF_SEARCH_RULE, "{}"));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new JSONObject();
    }

    /**
     * The ranked GIF search keywords, or null.
     */
    public JSONArray getGifSearchKeywordRankList() {
        return getGifSearchRule().optJSONArray("keywordRankList");
    }

    /**
     * The GIF search settings; default ones when the rule has none.
     */
    public GifGoogle getGifGoogleConfiguration() {
        try {
            JSONObject google = getGifSearchRule().optJSONObject("google");
            if (google != null) {
                return new Gson().fromJson(google.toString(), GifGoogle.class);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return new GifGoogle();
    }

    public void setDefaultPhotoThemeImages(String images) {
        prefs.edit().putString(KEY_DEFAULT_PHOTO_THEME_IMAGES, images).apply();
    }

    public void setDeviceConfig(String config) {
        prefs.edit().putString(KEY_DEVICE_CONFIG, config).apply();
    }

    public void setRecommenderUserKey(String key) {
        prefs.edit().putString(KEY_RECOMMENDER_USER_KEY, key).apply();
    }

    public String getAppKeyDBValue() {
        return CoreManager.getInstance(context).getAppKey();
    }

    /**
     * @param date time (ms) as text
     */
    public void setConfigUpdateDate(String date) {
        prefs.edit().putLong(KEY_CONFIG_UPDATE_DATE, parseLong(date)).apply();
    }

    public long getConfigUpdateDate() {
        return prefs.getLong(KEY_CONFIG_UPDATE_DATE, 0L);
    }

    /**
     * Makes the stored configuration count as expired.
     */
    public void clearConfigUpdateDate() {
        prefs.edit().remove(KEY_CONFIG_UPDATE_DATE).apply();
    }

    public boolean isSetConfigUpdateDelayDate() {
        return prefs.contains(KEY_CONFIG_UPDATE_DELAY_DATE);
    }

    /**
     * Sets the time, a random moment within the next hour, from which a delayed load may run.
     */
    public void setConfigUpdateDelayDate() {
        long delay = new Random(System.currentTimeMillis()).nextInt(CONFIG_UPDATE_MAX_DELAY_MS);
        prefs.edit().putLong(KEY_CONFIG_UPDATE_DELAY_DATE, System.currentTimeMillis() + delay).apply();
    }

    public boolean isExpireDelayDate() {
        return prefs.getLong(KEY_CONFIG_UPDATE_DELAY_DATE, 0L) <= System.currentTimeMillis();
    }

    /**
     * Fetches the contents hub news for the news bar; force also asks for the hub configuration
     * first.
     */
    public void doLoadNewsData(boolean force) {
        String appKey = getContentsHubAppKey();
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e("FineADKeyboardManager", "doLoadNewsData no contents hub app key ::: return");
            return;
        }
        new LineNewsClass(context).getNewsDataServer(appKey, force);
    }

    public String getContentsHubAppKey() {
        Configurations config = getKeyboardConfiguration();
        return config != null ? config.contentsHubAppKey : null;
    }

    public NewsbarContentsConfigs getNewsbarContentsConfigs() {
        Configurations config = getKeyboardConfiguration();
        return config != null ? config.newsbarContentsConfigs : null;
    }

    public boolean isAvailableToolbar() {
        Configurations config = getKeyboardConfiguration();
        return config != null && config.toolbarAvailable;
    }

    public boolean isAvailableNewsbar() {
        Configurations config = getKeyboardConfiguration();
        return config != null && config.newsbarAvailable;
    }

    /**
     * True when the server offers the notification bar at all, menu or news.
     */
    public boolean isToolbarOn() {
        return isAvailableToolbar() || isAvailableNewsbar();
    }

    /**
     * The menu notification: offered by the server and turned on by the user (defaultValue until
     * the user sets it).
     */
    public boolean getNotifyWindowMenu(boolean defaultValue) {
        return isAvailableToolbar() && KeyboardConfig.getInstance(context).getBoolean(KeyboardConfig.KEY_OPTION_USE_NOTIFICATION_WINDOW, defaultValue);
    }

    /**
     * The news notification: offered by the server and turned on by the user (defaultValue until
     * the user sets it).
     */
    public boolean getNotifyWindowNews(boolean defaultValue) {
        return isAvailableNewsbar() && KeyboardConfig.getInstance(context).getBoolean(KeyboardConfig.KEY_OPTION_USE_NOTIFICATION_NEWS, defaultValue);
    }

    public boolean isEnableBubble() {
        Configurations config = getKeyboardConfiguration();
        return config == null || config.bubbleEnabled;
    }

    public boolean hasEventOnServer() {
        Configurations config = getKeyboardConfiguration();
        return config != null && config.eventOn;
    }

    /**
     * Whether fallback ad platforms are tried by priority (true) or by share (false).
     */
    public boolean hasAdPriority() {
        Configurations config = getKeyboardConfiguration();
        return config != null && config.adPriority;
    }

    public String getAppName() {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return context.getPackageName();
    }

    public void setShowAD(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_AD, show).apply();
    }

    public boolean isShowAD() {
        return prefs.getBoolean(KEY_SHOW_AD, true);
    }

    /**
     * True when the SDK was last checked over a day ago.
     */
    public boolean isSDKCheckExpire() {
        return System.currentTimeMillis() - prefs.getLong(KEY_SDK_CHECK_DATE, 0L) > DAY_MS;
    }

    public void setSDKCheck() {
        prefs.edit().putLong(KEY_SDK_CHECK_DATE, System.currentTimeMillis()).apply();
    }

    /**
     * The screen came on while the keyboard isn't running: refresh the configuration when due, then
     * show the keyboard's notifications.
     */
    public void onScreenOn() {
        RemoteConfigManager.getInstance(context).checkAndLoadRemoteConfigData(false, new RemoteConfigManager.RemoteConfigListener() {
            @Override
            public void onRemoteConfigDataReceived(boolean isDataValid) {
                NotificationHelper.showNotification(context);
            }
        });
    }

    public int getADDeclineCount() {
        return (int) prefs.getLong(KEY_AD_DECLINE_COUNT, 0L);
    }

    public void setADDeclineCount(String count) {
        prefs.edit().putLong(KEY_AD_DECLINE_COUNT, parseLong(count)).apply();
    }

    public long getADDeclineUpdateDate() {
        return prefs.getLong(KEY_AD_DECLINE_UPDATE_DATE, 0L);
    }

    public void setADDeclineUpdateDate(String date) {
        prefs.edit().putLong(KEY_AD_DECLINE_UPDATE_DATE, parseLong(date)).apply();
    }

    public int getADRequestCount() {
        return (int) prefs.getLong(KEY_AD_REQUEST_COUNT, 0L);
    }

    public void setADRequestCount(String count) {
        prefs.edit().putLong(KEY_AD_REQUEST_COUNT, parseLong(count)).apply();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }
}
