/* Stand-in for the TBS database helper (Tencent, not served): the SDK's SQLite database with the
 * "plugins" table (one row per plug-in package), and the small device helpers kept beside it: device
 * id/key, Android version and hardware info, and the data files of the domain white list. */
package com.tencent.x5gamesdk.tbs.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;

import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import java.io.File;

public class TbsDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_PLUGINS = "plugins";

    public TbsDatabaseHelper(Context context) {
        super(context, "mgame_tbs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE plugins (packageName TEXT PRIMARY KEY, version INTEGER, url TEXT, md5 TEXT,"
                + " fileName TEXT, size INTEGER, type INTEGER, status INTEGER, pluginPath TEXT, installPath TEXT,"
                + " unzipDir TEXT, zipFileName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The plug-in table access the plug-in database uses. */
    public static class SqlDatabase {

        private final TbsDatabaseHelper mHelper;

        public SqlDatabase(Context context) {
            mHelper = new TbsDatabaseHelper(context);
        }

        public int update(String table, ContentValues values, String where) {
            return mHelper.getWritableDatabase().update(table, values, where, null);
        }

        public long replace(String table, ContentValues values) {
            return mHelper.getWritableDatabase().replace(table, null, values);
        }

        public Cursor query(String table, String where, String[] args) {
            return mHelper.getReadableDatabase().query(table, null, where, args, null, null, null);
        }

        public int delete(String table, String where, String[] args) {
            return mHelper.getWritableDatabase().delete(table, where, args);
        }
    }

    /** The device's ids: MD5 of the Android id (device id) and of the model with it (device key). */
    public static class DeviceIdProvider {

        private static String androidId() {
            Context context = TbsManager.getAppContext();
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public static String getDeviceId() {
            return HashUtils.hashString(androidId());
        }

        public static String getDeviceKey() {
            return HashUtils.hashString(Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId());
        }
    }

    /** Android version and hardware details for the user base report. */
    public static class AndroidVersion {

        private static String sHardware = "";

        public static void prepare(Context context) {
            sHardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        }

        public static void load(Context context) {
            if (sHardware.length() == 0) {
                prepare(context);
            }
        }

        /** "hardware|board|cores", UTF-8. */
        public static byte[] readHardwareInfo() {
            String info = sHardware + "|" + Build.BOARD + "|" + Runtime.getRuntime().availableProcessors();
            try {
                return info.getBytes("UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Where the domain white lists are kept: one file per file type. */
    public static class FileLocator {

        public static File locateFile(Context context, byte fileType) {
            if (context == null) {
                return null;
            }
            return new File(context.getFilesDir(),
                    fileType == TbsManager.FILE_TYPE_FALLBACK ? "domain_white_list_fallback.dat" : "domain_white_list.dat");
        }
    }
}
