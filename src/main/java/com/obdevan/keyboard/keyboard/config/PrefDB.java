package com.obdevan.keyboard.keyboard.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The keyboard settings as key/value rows in an SQLite table, kept in memory after the first
 * read. Only the first caller's context is used.
 */
class PrefDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "libkbd_pref.db";
    private static final String TABLE = "pref";

    private static PrefDB instance;

    public static class Entry {
        public final String key;
        public final String value;

        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private HashMap<String, Entry> cache;

    private PrefDB(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized PrefDB getInstance(Context context) {
        if (instance == null) {
            instance = new PrefDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private HashMap<String, Entry> load() {
        if (cache == null) {
            cache = new HashMap<String, Entry>();
            Cursor c = getReadableDatabase().query(TABLE, new String[]{"key", "value"}, null, null, null, null, null);
            try {
                while (c.moveToNext()) {
                    cache.put(c.getString(0), new Entry(c.getString(0), c.getString(1)));
                }
            } finally {
                c.close();
            }
        }
        return cache;
    }

    /**
     * Null when the key was never set.
     */
    public synchronized Entry getValue(String key) {
        return load().get(key);
    }

    public synchronized void setValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        load().put(key, new Entry(key, value));
    }
}
