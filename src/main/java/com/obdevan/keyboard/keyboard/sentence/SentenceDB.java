/*
 * Stores the keyboard's sentence data in one SQLite file named db_sentence under the app's files
 * directory, shared through a single lazily created instance. It keeps three tables: a
 * per-sentence good/bad tag, a clipboard history, and a list of frequently used sentences.
 * Clipboard saves get ascending AUTOINCREMENT ids and are followed by trimClipboard, which keeps
 * only the newest MAX_CLIPBOARD_COUNT rows. Frequent sentences use ids chosen by the caller,
 * commonly getLastFreqSentenceID() + 1, and saveFreqSentence replaces a row by deleting it and
 * inserting it again. Tag changes follow the same pattern: clear the row, then insert 1 for good
 * or 2 for bad.
 */
package com.obdevan.keyboard.keyboard.sentence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdevan.keyboard.activity.util.Sqlite3;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SentenceDB extends Sqlite3 {
    private static SentenceDB instance;
    /**
     * Built on the first getDbPath call and reused after that, so later calls ignore the context
     * they are given.
     */
    private static String dbPath;
    /**
     * Guards the lazy creation of instance so that concurrent first calls build only one
     * SentenceDB.
     */
    private static Object lock = new Object();

    /**
     * Both type values double as indexes into tableNames, which is why getSentence indexes that
     * array with tableType once isClipboardOrFreqType has accepted it.
     */
    public final static int TYPE_CLIPBOARD = 0;         // 클립보드용 타입값
    public final static int TYPE_FREQ = 1;              // 자주사용하는 문장용 타입값

    public static final int MAX_CLIPBOARD_COUNT = 50;  // 클립보드 리스트 최대 저장 값
    public static final int MAX_FAVORITE_SENTENCE_COUNT = 50; // 자주사용 문장 최대 저장 값

    // 좋아요 / 싫어요 columns
    private static final String[] goodColumns = {"good"};
    // 문장 columns
    private static final String[] sentenceColumns = {"id", "sentence", "dt_modify"};
    // 클립보드 문장 테이블, 자주사용 문장 테이블
    private final static String[] tableNames = {"tb_clipboard", "tb_freq_Sentences"};

    /**
     * The clipboard id uses AUTOINCREMENT, so ids only grow and trimClipboard can treat a smaller
     * id as an older row. The frequent-sentence id has no autoincrement and must be supplied by
     * the caller.
     */
    private static String[] createTableSql = {
        // 좋아요 / 싫어요 table
        "CREATE TABLE IF NOT EXISTS 'tb_sentence_good_bad' ('sid' INTEGER PRIMARY KEY  NOT NULL, " +
        " 'good' INTEGER DEFAULT (0))",

        // 클립보드 table
        "CREATE TABLE IF NOT EXISTS '" + tableNames[TYPE_CLIPBOARD] + "' ('id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "'sentence' VARCHAR(1024) NOT NULL, 'dt_modify' NUMERIC DEFAULT (0) );",

        // 자주사용 table
        "CREATE TABLE IF NOT EXISTS '" + tableNames[TYPE_FREQ] + "' ('id' INTEGER PRIMARY KEY  NOT NULL, " +
        "'sentence' VARCHAR(1024) NOT NULL, 'dt_modify' NUMERIC DEFAULT (0) );"

    };

    protected SentenceDB(Context context, String dbPath) {
        super(context, dbPath, null);

        // If open fails, no tables are created, but getInstance still keeps this instance.
        if(!open()) return;

        // Every statement uses IF NOT EXISTS, so running them on each construction leaves existing
        // tables and rows untouched.
        for (int i = 0; i < createTableSql.length; i++) {
            execSQL(createTableSql[i]);
        }
    }

    private static String getDbPath(Context context) {
        if (dbPath == null) {
            StringBuilder targetPath = new StringBuilder();
            targetPath.append(context.getFilesDir().getAbsolutePath());
            targetPath.append(File.separator);
            targetPath.append("db_sentence");
            dbPath = targetPath.toString();
        }
        return dbPath;
    }

    public static SentenceDB getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new SentenceDB(context, getDbPath(context));
            }
            return instance;
        }
    }

    public void delete(long id) {
        try {
            String where = "sid = ?";
            String[] whereArgs = { String.valueOf(id) };
            db.delete("tb_sentence_good_bad", where, whereArgs);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 클립보드 테이블에서 첫 번째 레코드 가져오기
     */
    public Sentence getFirstClipBoard() {
        String tableName = tableNames[TYPE_CLIPBOARD];

        Sentence sentence = null;
        Cursor cursor = null;
        try {
            // Sorting by id descending with a limit of 1 returns the newest clipboard row, so the
            // loop runs at most once. The result stays null when the table is empty or the query
            // fails.
            cursor = db.query(tableName, sentenceColumns, null, null, null, null, "id desc", "1");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    sentence = new Sentence();
                    sentence.id = cursor.getInt(0);
                    sentence.content = cursor.getString(1);
                    sentence.modifyDate = cursor.getLong(2);
                } while (cursor.moveToNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return sentence;
    }

    /**
     * 자주 사용하는 문장의 마지막 id값 가져오기
     * @return 자주 사용하는 문장 구간에서 마지막 id 가져오기 (없으면 0 반환)
     */
    public int getLastFreqSentenceID() {
        // The loop scans every row for the maximum, so list order does not matter. For ids 3, 7
        // and 5 it returns 7.
        ArrayList<Sentence> sentenceList = getSentence(TYPE_FREQ);

        if(sentenceList == null || sentenceList.size() == 0) {
            return 0;
        }

        int index = 0;
        for(Sentence sentence : sentenceList) {
            if(index < sentence.id) {
                index = (int)sentence.id;
            }
        }

        return index;
    }

    public int getLikeBadTag(long id) {
        Cursor cur = null;
        try {
            String where = "sid = ?";
            String[] whereArgs = {String.valueOf(id)};
            // The good column holds 1 for good and 2 for bad. The method returns 0 when no row
            // exists or the query throws.
            cur = db.query("tb_sentence_good_bad",goodColumns,where, whereArgs,null,null,null);

            if(cur != null && cur.moveToFirst()) {
                return cur.getInt(0);

            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cur);
        }
        return 0;
    }

    public ArrayList<Sentence> getSentence(int tableType) {
        ArrayList<Sentence> sentences = new ArrayList<Sentence>();

        // Other type values return the empty list before they could index past the end of
        // tableNames.
        if(isClipboardOrFreqType(tableType) == false) {
            return sentences;
        }

        String tableName = tableNames[tableType];

        Cursor cursor = null;
        try {
            cursor = db.query(tableName, sentenceColumns, null, null, null, null, "id desc");

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    Sentence sentence = new Sentence();
                    sentence.id = cursor.getInt(0);
                    sentence.content = cursor.getString(1);
                    sentence.modifyDate = cursor.getLong(2);
                    sentences.add(sentence);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        // Clipboard rows stay newest first, while frequent sentences are flipped to ascending id.
        if(tableType == TYPE_FREQ) {
            Collections.reverse(sentences);     // 클립보드 테이블과는 다르게 오래된 데이터 순서대로 가져온다
        }

        return sentences;
    }

    public boolean isBadByMe(long id){
        int me = getLikeBadTag(id) ;
        if(me == 2){
            return  true;
        }
        return false;
    }

    public boolean isGoodByMe(long id){
        int me = getLikeBadTag(id);
        if(me == 1){
            return  true;
        }
        return false;
    }

    public boolean isGoodOrBadByMe(long id) {
        // Any stored tag counts, so this is true for both good (1) and bad (2).
        return getLikeBadTag(id) != 0;
    }

    public void removeClipboard(int id) {
        try {
            String tableName = tableNames[TYPE_CLIPBOARD];
            String where = "id = ?";
            String[] whereArgs = {String.valueOf(id)};
            db.delete(tableName, where, whereArgs);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFreqSentence(int id) {
        try {
            String tableName = tableNames[TYPE_FREQ];
            String where = "id = ?";
            String[] whereArgs = { String.valueOf(id) };
            db.delete(tableName, where, whereArgs);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFreqSentence(int id, String sentence) {
        // Ids of 0 or below are ignored, which keeps 0 free as the "none" result of
        // getLastFreqSentenceID.
        if(id <= 0) {
            return;
        }

        String tableName = tableNames[TYPE_FREQ];

        String where = "id = ?";
        String[] whereArgs = { String.valueOf(id) };
        // Deleting first lets a save overwrite an existing id. If the sentence is empty, this
        // delete is the whole effect, so an empty save removes the entry.
        db.delete(tableName, where, whereArgs);

        if(TextUtils.isEmpty(sentence) == false) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("sentence", sentence);
            values.put("dt_modify", System.currentTimeMillis());
            db.insert(tableName, null, values);
        }
    }

    public void saveToClipboard(String sentence) {
        try {
            ContentValues values = new ContentValues();
            values.put("sentence", sentence);
            values.put("dt_modify", System.currentTimeMillis());
            db.insert(tableNames[TYPE_CLIPBOARD], null, values);
            // Trimming after each insert keeps the clipboard at MAX_CLIPBOARD_COUNT rows or fewer.
            trimClipboard();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setBad(long id, boolean bad) {
        // The old tag is cleared first, so passing false just removes the tag and passing true
        // replaces it.
        delete(id);
        if(bad) {
            setGoodBadTag(id, 2);
        }
    }

    public void setGood(long id, boolean good) {
        delete(id);
        if(good){
            setGoodBadTag(id,1);
        }
    }

    private void trimClipboard() {
        String tableName = tableNames[TYPE_CLIPBOARD];

        int clipboardId = -1;
        Cursor cursor = null;
        try {
            // Fetches up to the 50 newest ids. If all 50 come back, the last one is the cutoff and
            // every smaller id is deleted. For ids 1 to 51, the newest 50 are 51 down to 2, the
            // cutoff is 2, and row 1 is removed.
            cursor = db.query(tableName, sentenceColumns, null, null, null, null, "id desc", String.valueOf(MAX_CLIPBOARD_COUNT));

            if(cursor != null && cursor.moveToFirst()) {
                if(cursor.getCount() >= MAX_CLIPBOARD_COUNT) {
                    cursor.moveToLast();
                    clipboardId = cursor.getInt(0);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        // clipboardId stays -1 when fewer than 50 rows exist or the query fails, and in that case
        // nothing is deleted.
        if(clipboardId > 0) {
            deleteFrom(tableName, "id< ?", new String[]{String.valueOf(clipboardId)});
        }
    }

    private void setGoodBadTag(long id, int tag){
        // Ids below 1 are never stored as tags.
        if(id  < 1){
            return;
        }
        try{
            // Any tag other than 1 or 2 only deletes the row, so passing 0 clears the tag.
            if(tag == 1 || tag == 2){
                ContentValues values = new ContentValues();
                values.put("sid", id);
                values.put("good",tag);
                db.insert("tb_sentence_good_bad",null,values);
            } else {
                delete(id);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void closeCursor(Cursor cursor) {
        if(cursor == null) return;

        // Close errors are printed and swallowed so the finally blocks that call this never throw.
        try { cursor.close(); } catch (Exception e) { e.printStackTrace(); }
    }

    private static boolean isClipboardOrFreqType(int type) {
        return type == TYPE_CLIPBOARD || type == TYPE_FREQ;
    }
}
