/* Stand-in for the x5gamesdk download task registry (Tencent, not served): the download tasks of
 * this run by id and URL, each also written to the download database once TaskStore is set up;
 * inserting a task starts it. db is an older download database to import from (none here). */
package com.tencent.x5gamesdk.download;

import android.content.ContentValues;

import com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskCenter;

import java.util.ArrayList;
import java.util.List;

public class TaskRegistry {

    public static DownloadStore.SafeDatabase db;

    private static final List<DownloadTask2> sTasks = new ArrayList<DownloadTask2>();
    private static int sNextId = 1;

    private static boolean isGone(DownloadTask2 task) {
        return task.status == 8 || task.status == 9;
    }

    /** Gives the task an id, keeps it and starts it; the id. */
    public static int insertTask(DownloadTask2 task) {
        int id = -1;
        DownloadStore.DownloadDbHelper store = TaskStore.getInstance().getDbHelper();
        if (store != null) {
            ContentValues values = new ContentValues();
            values.put("url", task.getUrl());
            values.put("filename", task.getFileName());
            values.put("filefolderpath", task.getSaveDir());
            values.put("status", Byte.valueOf(task.getStatus()));
            values.put("flag", Integer.valueOf(task.getFlags()));
            values.put("annotation", task.getExtra());
            values.put("createdate", Long.valueOf(System.currentTimeMillis()));
            id = store.insert(values);
        }
        synchronized (sTasks) {
            if (id <= 0) {
                id = sNextId;
            }
            sNextId = Math.max(sNextId, id) + 1;
            task.setTaskId(id);
            sTasks.add(task);
        }
        TaskCenter.getInstance().enqueue(task);
        return id;
    }

    public static DownloadTask2 findById(int id) {
        synchronized (sTasks) {
            for (DownloadTask2 t : sTasks) {
                if (t.getTaskId() == id) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The newest task for the URL, whatever its state. */
    public static DownloadTask2 findByUrl(String url) {
        synchronized (sTasks) {
            for (int i = sTasks.size() - 1; i >= 0; i--) {
                if (sTasks.get(i).getUrl().equals(url)) {
                    return sTasks.get(i);
                }
            }
        }
        return null;
    }

    public static DownloadTask2 findByWebUrl(String webUrl) {
        return findByUrl(webUrl);
    }

    /** The newest task for the URL that was not deleted. */
    public static DownloadTask2 findAddedTask(String url) {
        DownloadTask2 task = findByUrl(url);
        return task == null || isGone(task) ? null : task;
    }

    /** The task for the URL that is still waiting, running, paused or failed (not done or gone). */
    public static DownloadTask2 findCurrentTask(String url) {
        DownloadTask2 task = findAddedTask(url);
        return task == null || task.status == 3 ? null : task;
    }

    /** The newest task requested under this caller task id (its extra). */
    public static DownloadTask2 findByExtra(String extra) {
        synchronized (sTasks) {
            for (int i = sTasks.size() - 1; i >= 0; i--) {
                if (extra != null && extra.equals(sTasks.get(i).getExtra())) {
                    return sTasks.get(i);
                }
            }
        }
        return null;
    }
}
