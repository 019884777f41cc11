/*
 * Stores VideoDownloadInfo records as rows of DOWNLOAD_FILES and reads them back, taking the
 * database handle from the SqlAdapter singleton on every call. createContentValues maps an info to
 * column values for inserts and updates, and createDownloadInfo maps a cursor row back to a new
 * info. updateDownloadInfo picks insert or update by checking for an existing row with the same
 * video id. Each public method catches its exceptions and reports failure only as false, null or
 * an empty array. The class also supplies its table name and create statement to TableManager.
 */
package com.evvenix.component.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenix.component.TContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;
import com.evvenix.component.db.TableString;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.RLog;

/**
 * 下载数据库操作
 */
public class DownloadInfoTable implements TableString {

    public static final String TABLE_NAME = "DOWNLOAD_FILES";
    public static final String _ID = "_ID"; //自增id
    public static final String NAME = "NAME";//名称
    public static final String VIDEO_URL = "VIDEO_URL";//下载url
    public static final String VIDEO_IMG_URL = "VIDEO_IMG_URL";//该文件对应的imageurl
    public static final String TOTAL_FILE_SIZE = "TOTAL_FILE_SIZE";//文件总大小
    public static final String DOWNLOAD_SIZE = "DOWNLOAD_SIZE";//已下载文件大小
    public static final String TYPE = "TYPE";
    public static final String LOCAL_PATH = "LOCAL_PATH";//本地地址
    public static final String VIDEO_ID = "VIDEO_ID";//视频id
    public static final String VIDEO_QUALITY = "VIDEO_QUALITY";// 视频的清晰度
    public static final String SOURCE_URL = "SOURCE_URL";
    public static final String PARSER_TYPE = "PARSER_TYPE";
    public static final String DATETIME = "DATETIME";

    /**
     *  视频片段个数与已经下载的片段index
     */
    public static final String DOWNLOAD_FILE_M3U8_COUNT = "DOWNLOAD_FILE_M3U8_COUNT";
    public static final String DOWNLOAD_FILE_M3U8_INDEX = "DOWNLOAD_FILES_M3U8_INDEX";
    public static final String M3U8FILESTR = "M3U8FILESTR";
    public static final String STATUS = "STATUS";

    /**
     * Every column but _ID is declared VARCHAR, which gives text affinity in SQLite, so integer
     * fields written through ContentValues are stored as text; that is why the segment count and
     * index are read back with Integer.parseInt.
     */
    private static final String createString = "create table if not exists " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + NAME + " VARCHAR ,"
            + VIDEO_URL + " VARCHAR,"
            + VIDEO_IMG_URL + " VARCHAR,"
            + TOTAL_FILE_SIZE + " VARCHAR ,"
            + DOWNLOAD_SIZE + " VARCHAR ,"
            + TYPE + " VARCHAR , "
            + LOCAL_PATH + " VARCHAR , "
            + VIDEO_ID + " VARCHAR,"
            + VIDEO_QUALITY + " VARCHAR,"
            + SOURCE_URL + " VARCHAR,"
            + PARSER_TYPE + " VARCHAR,"
            + DATETIME + " VARCHAR,"
            + DOWNLOAD_FILE_M3U8_COUNT + " VARCHAR,"
            + DOWNLOAD_FILE_M3U8_INDEX + " VARCHAR,"
            + M3U8FILESTR + " VARCHAR,"
            + STATUS + " VARCHAR );";

    private static String TAG = "DownloadInfoTable";

    private static boolean isDownloadInfoExistInDB(VideoDownloadInfo downloadInfo) {

        boolean isDownloadInfoExistFlag = false;

        try {
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_ID + " = ?";
            SQLiteDatabase database = SqlAdapter.getInstance().getSqliteDb();
            // String.valueOf turns a null id into the text "null", so a null id matches only rows
            // holding that text and never rows whose VIDEO_ID is SQL NULL.
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(downloadInfo.mVideoId)});
            // Any matching row counts, so duplicate rows for one video id still give true; a
            // failed query leaves the flag false, which makes updateDownloadInfo insert.
            isDownloadInfoExistFlag = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDownloadInfoExistFlag;
    }

    private static boolean isDownloadInfoExistInDBById(String videoId) {

        boolean isDownloadInfoExistFlag = false;

        try {
            // Exact match on video id, so id "12" does not find "123".
            String sql = " select * from " + TABLE_NAME + " where " + VIDEO_ID + " = ?";
            SQLiteDatabase database = SqlAdapter.getInstance().getSqliteDb();
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(videoId)});
            isDownloadInfoExistFlag = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDownloadInfoExistFlag;
    }

    private static boolean modifyDownloadInfo(VideoDownloadInfo info) {
        RLog.v("TTNotify", "modifyDownloadInfo , hasNotify:" + info.mHasNotifyFlag);
        LogUtil.e(TAG, "modifyDownloadInfo info.downloadsize=" + info.mDownloadSize);
        ContentValues cv = createContentValues(info);
        boolean bRet = false;
        try {
            // A record in STATE_DELETED is not written, yet the method still returns true; true
            // also does not mean a row matched, since the update count is ignored.
            if (info.getState() != VideoDownloadInfo.STATE_DELETED)
                SqlAdapter.getInstance().getSqliteDb().update(TABLE_NAME, cv, VIDEO_ID + " = ?", new String[]{String.valueOf(info.mVideoId)});
            bRet = true;
        } catch (Exception e) {
        }
        return bRet;
    }

    public static boolean addDownloadInfo(VideoDownloadInfo info) {
        LogUtil.e(TAG, "addDownloadInfo info.downloadsize=" + info.mDownloadSize);
        ContentValues cv = createContentValues(info);
        boolean bRet = false;
        try {
            // insert returns the new _ID, or -1 when SQLite rejects the row, and that number is
            // stored as text in info.mId; only an exception makes the result false.
            info.mId = String.valueOf(SqlAdapter.getInstance().getSqliteDb().insert(TABLE_NAME, null, cv));
            Log.e("NewDownload", "addDownloadInfo" + info.mName);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Unlike modifyDownloadInfo, this picks the row by _ID, so info.mId must hold the value set by
     * addDownloadInfo or read by createDownloadInfo, and no deleted-state check is made.
     */
    public static boolean updateDownloadInfo2(VideoDownloadInfo downloadInfo) {
        ContentValues cv = createContentValues(downloadInfo);
        boolean bRet = false;
        try {
            long aa = SqlAdapter.getInstance().getSqliteDb().update(TABLE_NAME, cv, _ID + " = ?", new String[]{String.valueOf(downloadInfo.mId)});
            bRet = true;
            Log.e("NewDownload", "count" + aa + "info id " + downloadInfo.mId);
        } catch (Exception e) {
        }

        return bRet;
    }

    public static boolean deleteDownloadInfo(String videoId) {

        boolean bRet = false;
        try {
            // Removes every row with that video id; the result is true even when count is zero.
            int count = SqlAdapter.getInstance().getSqliteDb().delete(TABLE_NAME, VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
            Log.e("NewDownload", "deleteDownloadInfo" + count);

            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public static VideoDownloadInfo getDownloadFilePath(String videoUrl) {
        VideoDownloadInfo downloadInfo = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + VIDEO_URL + " = ?";
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery(sql, new String[]{String.valueOf(videoUrl)});
            // On an empty result moveToFirst leaves the cursor after the last row, so no info is
            // built and null is returned; when several rows share one URL only the first is used.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                downloadInfo = createDownloadInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadInfo;
    }

    private static ContentValues createContentValues(VideoDownloadInfo info) {
        // _ID and DATETIME are never put here, so SQLite assigns _ID on insert and DATETIME keeps
        // its stored value, which is null for rows inserted through this class.
        ContentValues cv = new ContentValues();
        cv.put(NAME, info.mName);
        cv.put(VIDEO_URL, info.mVideoUrl);
        cv.put(VIDEO_IMG_URL, info.mImageUrl);
        // A total of zero or less is left out, so an update keeps the stored total and an insert
        // leaves it null; for example, a download first saved with total 5000 and later updated
        // with total 0 still reads back 5000.
        if (info.mTotalSize > 0) {
            cv.put(TOTAL_FILE_SIZE, info.mTotalSize);
        }
        cv.put(DOWNLOAD_SIZE, info.mDownloadSize);
        cv.put(TYPE, info.mFlag);
        cv.put(STATUS, info.mState);

        cv.put(VIDEO_ID, info.mVideoId);
        //缓存地址
        cv.put(LOCAL_PATH, info.mPath);
        //视频分段数据
        cv.put(M3U8FILESTR, info.mM3u8FileStr);
        cv.put(VIDEO_QUALITY, info.mQuality);

        cv.put(SOURCE_URL, info.mSourceUrl);
        cv.put(PARSER_TYPE, info.mParseType);

        cv.put(DOWNLOAD_FILE_M3U8_INDEX, info.currentDownloadM3u8Index);
        cv.put(DOWNLOAD_FILE_M3U8_COUNT, info.downloadM3u8FileCount);

        return cv;
    }

    private static VideoDownloadInfo createDownloadInfo(Cursor c) {
        VideoDownloadInfo info = new VideoDownloadInfo();

        info.mId = c.getString(c.getColumnIndex(_ID));
        info.mName = c.getString(c.getColumnIndex(NAME));
        info.mVideoUrl = c.getString(c.getColumnIndex(VIDEO_URL));
        info.mImageUrl = c.getString(c.getColumnIndex(VIDEO_IMG_URL));
        info.mTotalSize = c.getInt(c.getColumnIndex(TOTAL_FILE_SIZE));
        info.mDownloadSize = c.getInt(c.getColumnIndex(DOWNLOAD_SIZE));
        info.mFlag = c.getInt(c.getColumnIndex(TYPE));
        info.mState = c.getInt(c.getColumnIndex(STATUS));
        info.mVideoId = c.getString(c.getColumnIndex(VIDEO_ID));
        info.mPath = c.getString(c.getColumnIndex(LOCAL_PATH));
        info.mQuality = c.getString(c.getColumnIndex(VIDEO_QUALITY));
        info.mM3u8FileStr = c.getString(c.getColumnIndex(M3U8FILESTR));
        // The progress is computed before SOURCE_URL, PARSER_TYPE and the segment fields are
        // copied, so the info handed to calcListDownloadingProcess does not carry them yet.
        info.mProcess = TContext.calcListDownloadingProcess(
                info.mDownloadSize, info.getmTotalSize(), info);
        info.mSourceUrl = c.getString(c.getColumnIndex(SOURCE_URL));
        info.mParseType = c.getString(c.getColumnIndex(PARSER_TYPE));
        // The count is parsed first, so a missing or non-numeric count leaves both fields at their
        // defaults, as in rows from a version 1 database where the column was added empty; a count
        // of "12" with a null index sets the count to 12 and keeps the index default.
        try {
            info.downloadM3u8FileCount = Integer.parseInt(c.getString(c.getColumnIndex(DOWNLOAD_FILE_M3U8_COUNT)));
            info.currentDownloadM3u8Index = Integer.parseInt(c.getString(c.getColumnIndex(DOWNLOAD_FILE_M3U8_INDEX)));
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * 获取所有下载记录
     */
    public static VideoDownloadInfo[] getAllDownloadFileInfo() {
        VideoDownloadInfo[] downloadFiles = new VideoDownloadInfo[0];
        try {
            // Rows come with the newest DATETIME first; rows written through createContentValues
            // carry no DATETIME, so among them the order is whatever SQLite yields.
            Cursor cursor = SqlAdapter.getInstance().getSqliteDb().rawQuery("select * from " + TABLE_NAME + " order by " + DATETIME + " desc", null);
            int size = cursor.getCount();
            // An empty table returns the zero-length array made above rather than null.
            if (size <= 0) {
                cursor.close();
                return downloadFiles;
            }
            int i = 0;
            // The array is sized from getCount and filled in cursor order; if createDownloadInfo
            // throws partway, the catch below returns this array with null entries from that row
            // on.
            downloadFiles = new VideoDownloadInfo[size];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                downloadFiles[i] = createDownloadInfo(cursor);
                cursor.moveToNext();
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("NewDownload", "getAllDownloadFileInfo" + downloadFiles.length);
        return downloadFiles;
    }

    public static boolean updateDownloadInfo(VideoDownloadInfo downloadInfo) {
        // Upsert keyed on VIDEO_ID: the first save of id "A" inserts a row and sets mId, and later
        // saves of "A" update every row with that id.
        if (isDownloadInfoExistInDB(downloadInfo)) {
            return modifyDownloadInfo(downloadInfo);
        } else {
            return addDownloadInfo(downloadInfo);
        }
    }

    /**
     * Uses the same exact match on video id as updateDownloadInfo.
     */
    public static boolean isDownloadedByVideoId(String videoId) {
        return isDownloadInfoExistInDBById(videoId);
    }

    @Override
    public int getTableVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableString() {
        return createString;
    }

}
