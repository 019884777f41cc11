package com.evvenix.dowaload.multiplex.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.evvenix.component.ComponentContext;

/**
 * The download engine's own records (database video_download_task.db, table download_task): one
 * row per task that is not finished yet, with everything needed to resume it.
 */
public class DownloadDBHelper {

    public static final String DB_NAME = "video_download_task.db";

    public static final String TABLE = "download_task";

    private static final int DB_VERSION = 1;

    private OpenHelper mOpenHelper;

    private SQLiteDatabase mDatabase;

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " status INTEGER, url TEXT, filename TEXT, filefolderpath TEXT, downloadsize INTEGER,"
                    + " totalsize INTEGER, supportresume INTEGER, referer TEXT, flag INTEGER, costtime INTEGER,"
                    + " createdate INTEGER, etag TEXT, threadnum INTEGER, annotation TEXT, annotationext TEXT,"
                    + " m3u8filename TEXT, extend_2 INTEGER, m3u8url TEXT, videoid TEXT, videoquality TEXT,"
                    + " headerstr TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Opens the database (on the download component's context). */
    public synchronized void init() {
        if (mDatabase == null) {
            mOpenHelper = new OpenHelper(ComponentContext.getContext());
            mDatabase = mOpenHelper.getWritableDatabase();
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        init();
        return mDatabase;
    }

    /** Saves a new task and gives it the row's id. */
    public void addTask(DownloadTask task) {
        long id = getDatabase().insertOrThrow(TABLE, null, values(task));
        task.setTaskId((int) id);
    }

    public void updateTask(DownloadTask task) {
        if (task.getTaskId() < 0) {
            return;
        }
        getDatabase().update(TABLE, values(task), "id = ?", new String[]{String.valueOf(task.getTaskId())});
    }

    public void deleteTask(int taskId) {
        getDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(taskId)});
    }

    public Cursor getDownloadTask(int taskId) {
        return getDatabase().query(TABLE, null, "id = ?", new String[]{String.valueOf(taskId)}, null, null, null);
    }

    /** The task of a video. */
    public Cursor getDownloadTask(String videoId) {
        return getDatabase().query(TABLE, null, "videoid = ?", new String[]{String.valueOf(videoId)}, null, null,
                "id");
    }

    public Cursor getDownloadCompletedTask(String url) {
        return getDatabase().query(TABLE, null, "url = ? AND status = 3", new String[]{url}, null, null, "id");
    }

    /** The unfinished tasks, oldest first. */
    public Cursor getDownloadingList() {
        return getDatabase().query(TABLE, null, "status <> 3", null, null, null, "id");
    }

    public Cursor getDownloadedList() {
        return getDatabase().query(TABLE, null, "status = 3", null, null, null, "id");
    }

    private static ContentValues values(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("status", (int) task.mStatus);
        values.put("url", task.getTaskUrl());
        values.put("filename", task.getFileName());
        values.put("filefolderpath", task.getFileFolderPath());
        values.put("downloadsize", task.getDownloadedSize());
        values.put("totalsize", task.getTotalSize());
        values.put("supportresume", task.getIsSupportResume() ? 1 : 0);
        values.put("referer", task.getReferer());
        values.put("flag", task.getFlag());
        values.put("costtime", task.getCostTime());
        values.put("createdate", task.getCreateTime());
        values.put("etag", task.getETag());
        values.put("threadnum", task.getMaxThreadNum());
        values.put("annotation", task.getAnnotation());
        values.put("annotationext", task.getAnnotationExt());
        values.put("m3u8filename", task.getM3u8FileName());
        values.put("extend_2", task.getSaveFlowSize());
        values.put("m3u8url", task.getM3U8DownloadUrl());
        values.put("videoid", task.getVideoId());
        values.put("videoquality", task.getQuality());
        values.put("headerstr", task.getmHeader() == null ? null : JSON.toJSONString(task.getmHeader()));
        return values;
    }
}
