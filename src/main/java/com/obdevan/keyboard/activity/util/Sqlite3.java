package com.obdevan.keyboard.activity.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdevan.keyboard.util.LogUtil;

/**
 * Base for the keyboard's small SQLite stores, each kept in one database file.
 */
public class Sqlite3 {
    protected Context context;
    protected SQLiteDatabase db;
    private final String dbPath;
    private final SQLiteDatabase.CursorFactory factory;

    public Sqlite3(Context context, String dbPath, SQLiteDatabase.CursorFactory factory) {
        this.context = context;
        this.dbPath = dbPath;
        this.factory = factory;
    }

    /**
     * Opens the file, creating it when missing. Returns false if it cannot be opened.
     */
    public boolean open() {
        try {
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
            }
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public void close() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        db = null;
    }

    public boolean execSQL(String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public int deleteFrom(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }
}
