package com.valdavia.contentshub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valdavia.contentshub.data.AdConfigData;
import com.valdavia.contentshub.data.ContentData;
import com.valdavia.contentshub.data.LineNewsData;
import com.valdavia.contentshub.data.NewsConfigData;
import com.valdavia.contentshub.data.NewsContentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The contents hub's local store: the hub config (one row), the news fetched per platform (Google
 * News rows also carry their topic) and the last recommended app per ad platform.
 */
public class CHubDBManager extends SQLiteOpenHelper {
    private static final String[] GOOGLE_NEWS_TOPICS = {"WORLD", "NATION", "BUSINESS", "TECHNOLOGY", "ENTERTAINMENT", "SPORTS", "SCIENCE", "HEALTH"};
    private static final long DEFAULT_REFRESH_TERM = 3600;
    private static CHubDBManager instance;

    private CHubDBManager(Context context) {
        super(context, "contents_hub.db", null, 1);
    }

    public static synchronized CHubDBManager createInstance(Context context) {
        if (instance == null) instance = new CHubDBManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, gaKey TEXT, appSearchUrl TEXT, configUpdateTerm INTEGER, bgColor TEXT, searchBarColor TEXT, hubIcons TEXT, newsConfigurations TEXT, adConfigurations TEXT, last_saved_time INTEGER)");
        db.execSQL("CREATE TABLE news (id INTEGER PRIMARY KEY AUTOINCREMENT, platform_id TEXT, topic TEXT, title TEXT, description TEXT, newsUrl TEXT, imgUrl TEXT, last_update_time INTEGER)");
        db.execSQL("CREATE TABLE recommend_app (platform TEXT PRIMARY KEY, ad_id INTEGER, icon_image TEXT, saved_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a config answer as the only config row. null keeps the stored config and only marks it
     * as saved now, so the next update waits a full term again.
     */
    public synchronized void insertConfigData(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (values == null) {
            ContentValues cv = new ContentValues();
            cv.put("last_saved_time", System.currentTimeMillis());
            db.update("config", cv, null, null);
        } else {
            ContentValues cv = new ContentValues(values);
            cv.put("id", 1);
            cv.put("last_saved_time", System.currentTimeMillis());
            db.insertWithOnConflict("config", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * When the config was last saved, 0 if never.
     */
    public long getLastSavedTime() {
        Cursor c = getReadableDatabase().rawQuery("SELECT last_saved_time FROM config", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * True when the config must be fetched again: never saved, or its configUpdateTerm (seconds) has
     * passed.
     */
    public boolean getConfigUpdateTime() {
        Cursor c = getReadableDatabase().rawQuery("SELECT last_saved_time, configUpdateTerm FROM config", null);
        try {
            return !c.moveToFirst() || System.currentTimeMillis() - c.getLong(0) > c.getLong(1) * 1000;
        } finally {
            c.close();
        }
    }

    private String getConfigString(String column) {
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM config", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public String getAppSearchUrl() {
        return getConfigString("appSearchUrl");
    }

    /**
     * {background colour, search bar colour} of the hub, or null when the config has none.
     */
    public String[] getColorCodes() {
        String bg = getConfigString("bgColor");
        String sb = getConfigString("searchBarColor");
        return TextUtils.isEmpty(bg) || TextUtils.isEmpty(sb) ? null : new String[]{bg, sb};
    }

    /**
     * The platforms configured for adType ("app", "banner", "banner_small"), by priority.
     */
    public ArrayList<AdConfigData> getAdConfigData(String adType) {
        ArrayList<AdConfigData> list = new ArrayList<>();
        try {
            String json = getConfigString("adConfigurations");
            if (json == null) return list;
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (adType.equals(o.get("adTypeId").getAsString())) {
                    ArrayList<AdConfigData> platforms = new Gson().fromJson(o.get("platforms"), new TypeToken<ArrayList<AdConfigData>>() {
                    }.getType());
                    list.addAll(platforms);
                }
            }
            Collections.sort(list, new Comparator<AdConfigData>() {
                @Override
                public int compare(AdConfigData a, AdConfigData b) {
                    return a.getPriority() - b.getPriority();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<NewsConfigData> getNewsConfigData() {
        ArrayList<NewsConfigData> list = new ArrayList<>();
        try {
            String json = getConfigString("newsConfigurations");
            if (json != null) {
                list.addAll((ArrayList<NewsConfigData>) new Gson().fromJson(json, new TypeToken<ArrayList<NewsConfigData>>() {
                }.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private long getRefreshTerm(String platformId) {
        for (NewsConfigData config : getNewsConfigData()) {
            if (platformId.equals(config.getPlatformId()) && config.getRefreshTerm() > 0) {
                return config.getRefreshTerm();
            }
        }
        return DEFAULT_REFRESH_TERM;
    }

    private boolean isExpired(String where, String[] args, long termSeconds) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(last_update_time) FROM news WHERE " + where, args);
        try {
            return !c.moveToFirst() || c.isNull(0) || System.currentTimeMillis() - c.getLong(0) > termSeconds * 1000;
        } finally {
            c.close();
        }
    }

    /**
     * True when the news of platformId must be fetched: none stored, or older than the platform's
     * refresh term. The visible list (refresh true) and the background fetch follow the same rule.
     */
    public boolean getIsContentUpdateTime(String platformId, boolean refresh) {
        return isExpired("platform_id = ?", new String[]{platformId}, getRefreshTerm(platformId));
    }

    /**
     * The first Google News topic whose news is missing or older than the googleNews refresh term,
     * or "" when all are fresh.
     */
    public String getIsGoogleNewsUpdateTime() {
        long term = getRefreshTerm("googleNews");
        for (String topic : GOOGLE_NEWS_TOPICS) {
            if (isExpired("platform_id = 'googleNews' AND topic = ?", new String[]{topic}, term)) {
                return topic;
            }
        }
        return "";
    }

    public synchronized void deleteNewsDB(String platformId) {
        getWritableDatabase().delete("news", "platform_id = ?", new String[]{platformId});
    }

    public synchronized void deleteGoogleNewsDB(String topic) {
        getWritableDatabase().delete("news", "platform_id = 'googleNews' AND topic = ?", new String[]{topic});
    }

    public synchronized void insertGoogleNews(String topic, ArrayList<ContentValues> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : list) {
                ContentValues cv = new ContentValues(values);
                cv.put("topic", topic);
                db.insert("news", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertNewspic(JsonObject body, String platformId) {
        insertNews(body, platformId);
    }

    public void insertNewposting(JsonObject body, String platformId) {
        insertNews(body, platformId);
    }

    public void insertHubnews(JsonObject body, String platformId) {
        insertNews(body, platformId);
    }

    /**
     * Stores the answer's "contents" array: each entry needs title and newsUrl; description and
     * imgUrl are optional.
     */
    private synchronized void insertNews(JsonObject body, String platformId) {
        JsonArray contents = body.getAsJsonArray("contents");
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (JsonElement e : contents) {
                JsonObject o = e.getAsJsonObject();
                ContentValues cv = new ContentValues();
                cv.put("platform_id", platformId);
                cv.put("title", o.get("title").getAsString());
                cv.put("newsUrl", o.get("newsUrl").getAsString());
                cv.put("description", getString(o, "description"));
                cv.put("imgUrl", getString(o, "imgUrl"));
                cv.put("last_update_time", now);
                db.insert("news", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String getString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * All stored news, newest fetch first, as news rows (type 1, subType 0).
     */
    public ArrayList<ContentData> getContentsDatas() {
        ArrayList<ContentData> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT platform_id, title, description, newsUrl, imgUrl FROM news ORDER BY last_update_time DESC, id", null);
        try {
            while (c.moveToNext()) {
                NewsContentData data = new NewsContentData();
                data.setType(1);
                data.setSubType(0);
                data.setPlatformId(c.getString(0));
                data.setTitle(c.getString(1));
                data.setDescription(c.getString(2));
                data.setNewsUrl(c.getString(3));
                data.setImgUrl(c.getString(4));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * One stored headline picked at random, or null when none is stored.
     */
    public LineNewsData getLineNewsData() {
        Cursor c = getReadableDatabase().rawQuery("SELECT platform_id, title, newsUrl, imgUrl FROM news ORDER BY RANDOM() LIMIT 1", null);
        try {
            if (!c.moveToFirst()) return null;
            LineNewsData data = new LineNewsData();
            data.setPlatformId(c.getString(0));
            data.setTitle(c.getString(1));
            data.setLinkUrl(c.getString(2));
            data.setImageUrl(c.getString(3));
            return data;
        } finally {
            c.close();
        }
    }

    public synchronized void insertRecommendAppData(int adId, String iconImage, String platform) {
        ContentValues cv = new ContentValues();
        cv.put("platform", platform);
        cv.put("ad_id", adId);
        cv.put("icon_image", iconImage);
        cv.put("saved_time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("recommend_app", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Icon of the app recommended last, or null.
     */
    public String getRecommendAppIcon() {
        Cursor c = getReadableDatabase().rawQuery("SELECT icon_image FROM recommend_app ORDER BY saved_time DESC LIMIT 1", null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
