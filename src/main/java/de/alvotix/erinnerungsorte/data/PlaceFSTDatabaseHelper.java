/*
 * Keeps a SQLite full-text (fts3) table named FST, whose docid is an integer key and whose content
 * column holds searchable text. onCreate does not build the table. Instead, initDatabase creates
 * and fills it from a map on the first run, and later calls find it in sqlite_master and return at
 * once. An upgrade drops the table, so the next initDatabase builds it again.
 */
package de.alvotix.erinnerungsorte.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlaceFSTDatabaseHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int    DATABASE_VERSION    = 1;

    /**
     * Also serves as the file name of the database this helper opens.
     */
    private static final String DATABASE_NAME       = "CONTENT";
    private static final String FTS_TABLE_CREATE    = "CREATE VIRTUAL TABLE FST USING fts3 (content)";

    protected static final String FTS_VIRTUAL_TABLE = "FST";
    public static final String COL_WORDS_SET        = "content";
    public static final String COL_DOCID            = "docid";

    private static PlaceFSTDatabaseHelper mInstance;

    private PlaceFSTDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static PlaceFSTDatabaseHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PlaceFSTDatabaseHelper(context.getApplicationContext());

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {/* nothing to do here */}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("[PlaceFSTRepository]", "Upgrading FST database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS FST");
        onCreate(db);
        db.close();
    }

    /**
     * The table is created and filled only when no FST table exists; a table left by an earlier
     * run is reused even if the map passed now differs.
     */
    public void initDatabase(HashMap<Integer, String> docIDs) throws IOException {
        SQLiteDatabase ftsDatabase = this.getReadableDatabase();

        if (tableExists(FTS_VIRTUAL_TABLE))
            return;

        Log.d("[PlaceFSTRepository]", "Start initialization if FST Table ");
        ftsDatabase.execSQL(FTS_TABLE_CREATE);
        insertContent(ftsDatabase, docIDs);
        Log.d("[PlaceFSTRepository]", "FST Table initialization complete successful");
        ftsDatabase.close();
    }

    /**
     * The name is bound as a query parameter; any row found means the table exists, and a query
     * failure counts as absent.
     */
    protected boolean tableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});

        try {
            if (cursor.moveToNext())
                return true;
        } catch (Exception e) {
            // nothing to do here
        } finally {
            cursor.close();
        }

        return false;
    }

    public void insertContent(SQLiteDatabase db, HashMap<Integer, String> docWords) {
        // Each entry is written with its key as the docid, so map iteration order does not matter;
        // an entry 12 → "old town hall" becomes the row with docid 12.
        for (Map.Entry<Integer, String>  pair : docWords.entrySet()) {
            ContentValues values = new ContentValues();
            values.put(COL_DOCID, pair.getKey());
            values.put(COL_WORDS_SET, pair.getValue());
            db.insert(FTS_VIRTUAL_TABLE, null, values);
        }
    }
}
