/*
 * Singleton SQLiteOpenHelper for the netcache.db file, which holds a key/value cache table, a
 * status table and a match reminder table. The constructor opens the writable database at once, so
 * the schema is created or upgraded on the first getInstance call. getDB then hands out that one
 * connection to callers.
 */
package com.evvenix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "netcache.db";
	private static final int DATABASE_VERSION = 3;
	public static final String TABLE_CACHE = "cache";
	public static final String ID = "_id";
	public static final String TABLE_STATUS = "status";
	public static final String STATUS_TYPE = "status_type";
	private SQLiteDatabase mDB;

	public SQLiteDatabase getDB() {
		return mDB;
	}

	private static DatabaseHelper sInstance = null;

	/**
	 * Synchronized so that concurrent first calls build a single instance; only the first call's
	 * context is ever used.
	 */
	public synchronized static DatabaseHelper getInstance(Context pContext) {
		if (sInstance == null) {
			sInstance = new DatabaseHelper(pContext);
		}
		return sInstance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here runs onCreate or onUpgrade immediately, and the connection is kept in mDB
		// for getDB.
		mDB = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CACHE_CREATE);
		db.execSQL(TABLE_STATUS_CREATE);
		db.execSQL(TABLE_STATUS_MATCHREMIND);
	}

	private static final String TABLE_CACHE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " ( " + ID + " VARCHAR PRIMARY KEY,value VARCHAR,time VARCHAR);";

	private static final String TABLE_STATUS_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_STATUS + " ( " + ID + " VARCHAR PRIMARY KEY," + STATUS_TYPE
			+ " INTEGER,read INTEGER);";

	private static final String TABLE_STATUS_MATCHREMIND = "create table if not exists matchredmine(_id INTEGER primary key  autoincrement,match_id text ,user_id text ,is_remind text ,remind_time text );";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: upgrading from version 1 to 3 runs both steps, while upgrading from 2 adds only
		// the reminder table. The IF NOT EXISTS clauses make a repeated step harmless.
		if (oldVersion < 2) {
			db.execSQL(TABLE_STATUS_CREATE);
		}
		if (oldVersion < 3) {
			db.execSQL(TABLE_STATUS_MATCHREMIND);
		}
	}

}
