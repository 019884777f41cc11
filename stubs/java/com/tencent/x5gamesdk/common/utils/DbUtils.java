/* Stand-in for the x5gamesdk SQLite helpers (Tencent, not served): thin wrappers over
 * SQLiteDatabase that return -1/null instead of throwing. Values always go as parameters. */
package com.tencent.x5gamesdk.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {

    public static int insert(SQLiteDatabase db, String table, ContentValues values) {
        try {
            return (int) db.insert(table, null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
        try {
            return db.update(table, values, where, args);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int delete(SQLiteDatabase db, String table, String where, String[] args) {
        try {
            return db.delete(table, where, args);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql) {
        try {
            return db.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Cursor query(SQLiteDatabase db, String table, String where, String orderBy) {
        return query(db, table, null, where, null, orderBy);
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String where, String[] args,
                               String orderBy) {
        try {
            return db.query(table, columns, where, args, null, null, orderBy);
        } catch (Exception e) {
            return null;
        }
    }

    public static void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
            return c != null && c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void beginTransaction(SQLiteDatabase db) {
        db.beginTransaction();
    }

    public static void endTransaction(SQLiteDatabase db) {
        try {
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
