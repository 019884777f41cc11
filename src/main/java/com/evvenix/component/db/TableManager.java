/*
 * Names and versions the download database and lists its tables, running each table's create or
 * drop statement in list order.
 */
package com.evvenix.component.db;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.db.table.DownloadInfoTable;

public class TableManager {

    public static final String DB_NAME = "com.evvenix.download";//下载库
    /**
     * DBHelper passes this to SQLiteOpenHelper; raising it makes an older stored database go
     * through DBHelper.onUpgradeDb, with the stored version as oldVersion.
     */
    public static final int DB_VERSION = 3;

    private static final String TAG = TableManager.class.getName();
    public static TableManager mInstance = null;

    // DownloadInfoTable
    private static final DownloadInfoTable downloadInfoTable = new DownloadInfoTable();

    /**
     * Adding a table object here is what makes createAllTables create it and deleteAllTables drop
     * it.
     */
    private static final TableString[] mTables = {
            downloadInfoTable
    };

    private TableManager() {

    }

    public static TableManager getInstance() {
        if (mInstance == null) {
            mInstance = new TableManager();
        }
        return mInstance;
    }

    /**
     * 创建表
     */
    public static void createAllTables(SQLiteDatabase db) {
        for (int i = 0; i < mTables.length; i++) {
            db.execSQL(mTables[i].getCreateTableString());
        }
    }

    /**
     * 删除表
     */
    public static void deleteAllTables(SQLiteDatabase db) {
        for (int i = 0; i < mTables.length; i++) {
            db.execSQL("drop table if exists " + mTables[i].getTableName());
        }
    }

    public static void onUpgrade(SQLiteDatabase db, boolean bRestore) {
    }
}
