/*
 * Keeps one process-wide SQLite helper for a database with a single session table (id, name,
 * avatar, content, time). getInstance builds the helper once under a class lock, and the
 * constructor at once opens a writable database, which runs onCreate to create the table on first
 * use. Callers then share that one open handle through getDB.
 */
package com.evvenix.module.sns.tim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TIMDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tim.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_SESSION = "session";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";

    /**
     * IF NOT EXISTS lets this statement run without error when the table is already there.
     */
    private static final String TABLE_SESSION_CREATE =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_SESSION
                    + " ( "
                    + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_NAME + " VARCHAR,"
                    + COLUMN_AVATAR + " VARCHAR,"
                    + COLUMN_CONTENT + " VARCHAR,"
                    + COLUMN_TIME + " INTEGER"
                    + ");";

    private static TIMDBHelper sInstance = null;

    private SQLiteDatabase mDB = null;

    private TIMDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here means the first getInstance call does the disk work, including onCreate, on
        // the calling thread.
        mDB = getWritableDatabase();
    }

    public static synchronized TIMDBHelper getInstance(Context context) {
        // Only the first caller's context builds the helper; contexts passed on later calls are
        // ignored.
        if (null == sInstance) {
            sInstance = new TIMDBHelper(context);
        }

        return sInstance;
    }

    public SQLiteDatabase getDB() {
        return mDB;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_SESSION_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
