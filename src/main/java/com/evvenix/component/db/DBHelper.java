/*
 * Opens the download database under TableManager's name and version and keeps its schema in step
 * with that version. Creation runs every table statement from TableManager. Upgrades run versioned
 * ALTER statements inside one transaction, which is committed only when a known starting version
 * matched. Downgrades leave the schema untouched.
 */
package com.evvenix.component.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenix.component.db.table.DownloadInfoTable;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();

    public DBHelper(Context context) {
        super(context, TableManager.DB_NAME, null, TableManager.DB_VERSION);
    }

    /**
     * Exceptions from table creation are printed and swallowed, so onCreate returns normally even
     * when a statement fails.
     */
    private void createTable(SQLiteDatabase db) {
        try {
            TableManager.createAllTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {

            db.beginTransaction();
            boolean uniteSuccess = false;
            int currentVersion = oldVersion;
            // Only a database at version 1 gets changes: it receives the four columns that the
            // current create statement already defines. From any other starting version no case
            // matches and uniteSuccess stays false, so the transaction ends without being marked
            // successful and nothing is committed.
            switch (currentVersion) {
                case 1:
                    db.execSQL("ALTER TABLE " + DownloadInfoTable.TABLE_NAME + " ADD COLUMN " + DownloadInfoTable.SOURCE_URL + " VARCHAR ");
                    db.execSQL("ALTER TABLE " + DownloadInfoTable.TABLE_NAME + " ADD COLUMN " + DownloadInfoTable.PARSER_TYPE + " VARCHAR ");
                    db.execSQL("ALTER TABLE " + DownloadInfoTable.TABLE_NAME + " ADD COLUMN " + DownloadInfoTable.DOWNLOAD_FILE_M3U8_COUNT + " VARCHAR ");
                    db.execSQL("ALTER TABLE " + DownloadInfoTable.TABLE_NAME + " ADD COLUMN " + DownloadInfoTable.DOWNLOAD_FILE_M3U8_INDEX + " VARCHAR ");
                    currentVersion++;
                    uniteSuccess = true;
                    break;
            }

            if (uniteSuccess) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        } else {
            // Creating again does not touch existing data, because the only create statement in
            // TableManager uses "if not exists".
            onCreate(db);
        }
    }

    public void onDowngradeDb(SQLiteDatabase db) {
        // not need downgrade
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeDb(db, oldVersion, newVersion);
    }

    /**
     * This empty override replaces the framework's default downgrade, which throws, so a database
     * stored with a higher version still opens with its schema as it is.
     */
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onDowngradeDb(db);
    }

}
