/*
 * Holds one process-wide handle to the writable download database and passes download-record
 * operations on to DownloadInfoTable. The first getInstance call builds the helper from
 * ComponentContext's context and opens the database at once. getSqliteDb retries that open if it
 * failed earlier. The record methods synchronize on the singleton, so calls made through it run
 * one at a time.
 */
package com.evvenix.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.ComponentContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;

public class SqlAdapter {

    private static final String TAG = SqlAdapter.class.getName();

    private static SqlAdapter mInstance = null;
    private static Object lock = new Object();

    private DBHelper mSqlite = null;

    private SQLiteDatabase mSqliteDb = null;

    private Context mContext;

    private SqlAdapter(Context context) {
        mContext = context;
        createSQLiteDatabaseObj();
    }

    /**
     * Each step runs only for what is still missing, so a second call after a failed open reuses
     * the helper and just retries getWritableDatabase; a failure leaves mSqliteDb null.
     */
    private void createSQLiteDatabaseObj() {
        if (mSqlite == null) {
            mSqlite = new DBHelper(mContext);
        }

        if (mSqliteDb == null) {
            try {
                mSqliteDb = mSqlite.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static SqlAdapter getInstance() {
        if (mInstance == null) {
            // Creation happens inside the lock after a second null check, so threads racing on the
            // first call do not build two instances.
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SqlAdapter(ComponentContext.getContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * True once the helper exists, even when the database itself could not be opened.
     */
    public boolean isInited() {
        if (mSqlite == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取数据库处理类
     */
    public SQLiteDatabase getSqliteDb() {
        if (mSqliteDb == null) {
            createSQLiteDatabaseObj();
        }

        // A handle that reports closed gets the helper's onOpen callback under a lock on the
        // helper, and the same object is then returned.
        if (mSqliteDb != null && !mSqliteDb.isOpen()) {
            synchronized (mSqlite) {
                mSqlite.onOpen(mSqliteDb);
            }
        }

        return mSqliteDb;
    }

    /**
     * Inserts the record when no row has its video id yet, and otherwise updates that row; the
     * adapter lock keeps one caller's existence check and write from interleaving with another
     * caller's.
     */
    public synchronized boolean updateDownloadInfo(VideoDownloadInfo info) {
        return DownloadInfoTable.updateDownloadInfo(info);
    }

    public synchronized boolean isDownloadedByVideoId(String videoId) {
        return DownloadInfoTable.isDownloadedByVideoId(videoId);
    }

    public synchronized boolean addDownloadInfo(VideoDownloadInfo info) {
        return DownloadInfoTable.addDownloadInfo(info);
    }

    public synchronized boolean deleteDownloadInfo(String videoId) {
        return DownloadInfoTable.deleteDownloadInfo(videoId);
    }

    /**
     * Looks the record up by video URL, not by video id, and yields null when nothing matches.
     */
    public synchronized VideoDownloadInfo getDownloadFilePath(String videoUrl) {
        return DownloadInfoTable.getDownloadFilePath(videoUrl);
    }

    public synchronized VideoDownloadInfo[] getAllDownloadFileInfo() {
        return DownloadInfoTable.getAllDownloadFileInfo();
    }

}
