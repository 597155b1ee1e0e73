/*
 * Stores daily ad show counts in a SQLite table keyed by date string and ad ID, through the db
 * handle of the Sqlite3 base class. getInstance opens one shared instance on a file in the app's
 * files directory and creates the table if needed. releaseInstance closes that instance so the
 * next getInstance reopens it. insertOfUpdate adds a count to an existing row or inserts a new
 * one, get and getAllLog read rows back as FineAdLogItem objects, and delete removes one date and
 * ad pair.
 */
package com.obdevan.keyboard.finead;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdevan.keyboard.activity.util.Sqlite3;

import java.io.File;
import java.util.ArrayList;

public class FineAdLog extends Sqlite3 {

    
    /**
     * The table has no key or unique constraint. insertOfUpdate keeps one row per date and ad ID
     * by looking the pair up first.
     */
    private static String[] createTableQueries = {
            "CREATE TABLE IF NOT EXISTS FineAdLog ("
                    +"yyyymmdd TEXT ,"
                    +"adId TEXT ,"
                    +"showCnt INTEGER "
                    +");"
    } ;
    
    private static FineAdLog instance = null ;
    
    private static String logPath = null ;
    /**
     * Builds the path once and caches it in a static, so later calls ignore their context. The
     * file name ends in .log but holds the SQLite database.
     */
    private static String getLogPath(Context context){
        if(logPath==null) {
            logPath = context.getFilesDir().getAbsolutePath() ;
            logPath += File.separator ;
            logPath += "fineAdLog.log" ;
        }

        return logPath ;
    }



    public static FineAdLog getInstance(Context context){
        if(instance==null) {
            // The application context is kept, so the shared instance does not hold on to the
            // caller's context.
            context = context.getApplicationContext() ;
            instance = new FineAdLog(context, getLogPath(context)) ;
        }
        
        return instance ;
    }

    public static void releaseInstance(){
        if(instance!=null){
            // Closing before clearing the field lets the next getInstance open a fresh connection.
            instance.close();
            instance = null ;
        }
    }

    protected FineAdLog(Context context, String dbPath) {
        super(context, dbPath, null);
        // If open fails, the constructor still finishes, but without creating the table.
        if(!open())
            return ;

        for(int i = 0 ; i<createTableQueries.length ; i++)
            execSQL(createTableQueries[i]) ;
    }

    /**
     * This column order fixes the cursor indexes 0, 1 and 2 read in get and getAllLog.
     */
    private static final String columns[] = new String[]{
            "yyyymmdd",
            "adId",
            "showCnt"
    };

    /**
     * Close errors are swallowed so the finally blocks never throw.
     */
    private void closeCursor(Cursor cursor){
        if(cursor==null)
            return ;

        try {
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row, with the query limited to one row. Returns null when no row
     * matches or the query throws.
     */
    public FineAdLogItem get(String yyyymmdd, String adId){
        Cursor cursor = null;
        FineAdLogItem item = null ;

        try {
            cursor = db.query("FineAdLog", columns,
                    "yyyymmdd = ? AND adId =  ? ",
                    new String[]{yyyymmdd, adId},
                    null, null, null, "1");

            if(cursor!=null && cursor.moveToFirst()){
                item = new FineAdLogItem() ;
                item.yyyymmdd = cursor.getString(0);
                item.adId = cursor.getString(1) ;
                item.showCount = cursor.getInt(2) ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }

        return item ;
    }

    public void delete(String yyyymmdd, String adId){
        try {
            db.delete("FineAdLog","yyyymmdd = ? AND adId =  ? ",
                    new String[]{yyyymmdd,adId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds count to the stored showCnt for the pair, so a stored 3 plus a count of 2 writes 5.
     * With no row yet, it inserts count as it is. Only showCnt is put on update, because the WHERE
     * clause already fixes the date and ad ID.
     */
    public void insertOfUpdate(String yyyymmdd, String adId, int count){
        ContentValues cv = new ContentValues();
        FineAdLogItem item = get(yyyymmdd, adId) ;

        if(item==null) {
            cv.put("yyyymmdd", yyyymmdd);
            cv.put("adId", adId);
            cv.put("showCnt", count);
        }else{
            cv.put("showCnt", item.showCount+count);
        }

        try {
            if(item==null)
                db.insert("FineAdLog", null, cv);
            else
                db.update("FineAdLog", cv, "yyyymmdd = ? AND adId =  ? ",
                        new String[]{yyyymmdd, adId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads every row. Returns an empty list, not null, when the table is empty or the query
     * fails.
     */
    public ArrayList<FineAdLogItem> getAllLog(){
        ArrayList<FineAdLogItem> itemArr = new ArrayList<>() ;

        Cursor cursor = null;
        
        try {
            cursor = db.query("FineAdLog",columns,null,null,
                    null,null,
                    null);
            if(cursor!=null && cursor.moveToFirst()){
                do{
                    FineAdLogItem item = new FineAdLogItem() ;
                    item.yyyymmdd = cursor.getString(0);
                    item.adId = cursor.getString(1) ;
                    item.showCount = cursor.getInt(2) ;

                    itemArr.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }

        return itemArr ;
    }
}
