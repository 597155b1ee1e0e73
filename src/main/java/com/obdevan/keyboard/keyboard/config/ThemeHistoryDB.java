package com.obdevan.keyboard.keyboard.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;

/**
 * 적용한 테마 기록 (최근 사용 순). SQLite 에 hash key 당 한 줄로 JSON 을 저장한다.
 */
public class ThemeHistoryDB extends SQLiteOpenHelper {
    private static final String TABLE = "theme_history";
    private static ThemeHistoryDB instance;

    private final ArrayList<ThemeHistory> histories = new ArrayList<>();

    private ThemeHistoryDB(Context context) {
        super(context, "libkbd_theme_history.db", null, 1);
    }

    public static synchronized ThemeHistoryDB getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeHistoryDB(context.getApplicationContext());
            instance.loadHistory();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (hashKey TEXT PRIMARY KEY, json TEXT, lastUsed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Reloads the in-memory list from the database, most recently used first. */
    public synchronized void loadHistory() {
        histories.clear();
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, new String[]{"json"}, null, null, null, null, "lastUsed DESC");
            Gson gson = new Gson();
            while (c.moveToNext()) {
                ThemeHistory h = gson.fromJson(c.getString(0), ThemeHistory.class);
                if (h != null) histories.add(h);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            if (c != null) c.close();
        }
    }

    public synchronized ArrayList<ThemeHistory> getHistoryList() {
        return new ArrayList<>(histories);
    }

    public synchronized ThemeHistory getThemeHistory(String hashKey) {
        for (ThemeHistory h : histories) {
            if (h.getHashKey().equals(hashKey)) return h;
        }
        return null;
    }

    public synchronized ThemeHistory getRecentHistory() {
        return histories.isEmpty() ? null : histories.get(0);
    }

    /** Stores the history (replacing the one with the same key) as the most recent. */
    public synchronized void addHistory(ThemeHistory history) {
        try {
            history.lastUsed = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("hashKey", history.getHashKey());
            values.put("json", new Gson().toJson(history));
            values.put("lastUsed", history.lastUsed);
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        loadHistory();
    }

    public synchronized void removeHistory(ThemeHistory history) {
        try {
            getWritableDatabase().delete(TABLE, "hashKey = ?", new String[]{history.getHashKey()});
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        loadHistory();
    }
}
