/*
 * Connects game download requests to the SDK download manager of the same simple name and sends
 * its task events to one callback per task. startDownload stores the callback under the task id,
 * registers this object as a task listener when no callbacks are pending, and queues a
 * TaskRequest. The listener methods find the callback by the task id in each event. Completion or
 * failure delivers the final callback and removes the entry, and the listener is unregistered once
 * the map is empty. Callers share the single instance returned by getInstance.
 */
package com.tencent.mtt.game.base.impl;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.service.DownloadCallback;
import com.tencent.mtt.game.base.service.GameNetworkService;
import com.tencent.x5gamesdk.downloader.core.base.task.DownloadTask2;
import com.tencent.x5gamesdk.downloader.core.base.task.TaskRequest;
import com.tencent.x5gamesdk.task.callback.DownloadListener2;
import com.tencent.x5gamesdk.task.callback.TaskEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadTaskManager implements GameNetworkService, DownloadListener2
{
    private static DownloadTaskManager instance = null;
    /**
     * Raw map from task id to DownloadCallback. An entry lives from startDownload until that task
     * completes or fails, and storing the same id twice replaces the earlier callback.
     */
    private Map pendingCallbacks = new HashMap();

    private DownloadTaskManager() {
    }

    /**
     * Returns null for a null or empty id, or for an id with no pending callback, so the listener
     * methods ignore events for tasks that were not started through startDownload.
     */
    private DownloadCallback findCallback(String taskId) {
        if (pendingCallbacks != null && !TextUtils.isEmpty(taskId) && pendingCallbacks.containsKey(taskId)) {
            return (DownloadCallback) pendingCallbacks.get(taskId);
        }
        return null;
    }

    /**
     * Lazily creates the single instance on first call and returns the same object afterwards.
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    @Override
    public void queryDownloadedFile(String taskId, final ValueCallback callback) {
        com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager downloadTaskMgr = com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager.getInstance();
        // A File is delivered only when the task exists, has finished, and has both a non-empty
        // folder path and a non-empty file name. Otherwise the callback receives null, so each
        // query answers exactly once.
        DownloadTask2 task = downloadTaskMgr.getTask(taskId);
        // status 3: task finished
        if (task != null && task.getStatus() == 3 && !TextUtils.isEmpty(task.getFileFolderPath()) && !TextUtils.isEmpty(task.getFileName())) {
            callback.onReceiveValue(new File(task.getFileFolderPath(), task.getFileName()));
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public boolean startDownload(String taskId, String destPath, String url, DownloadCallback callback) {
        boolean isOk = false;

        com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager downloadTaskMgr = com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager.getInstance();
        // 首次下载任务，注册到下载任务列表（下载完成后需解绑）
        if (pendingCallbacks.isEmpty()) {
            downloadTaskMgr.addTaskListener(this);
        }
        // The callback is stored before the task is queued, so any event the manager raises for
        // this id afterwards can find it.
        pendingCallbacks.put(taskId, callback);

        TaskRequest request = new TaskRequest();
        request.taskId = taskId;
        request.url = url;
        request.fileFolderPath = destPath;
        request.needNotification = false;
        request.flags |= 0x20;
        // A negative result from addTask means the request was not accepted. Zero or above counts
        // as success and returns true.
        if (downloadTaskMgr.addTask(request) >= 0) {
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onTaskCompleted(TaskEvent event) {
        if (event != null && event instanceof DownloadTask2) {
            DownloadTask2 task = (DownloadTask2)event;
            String taskId = task.getTaskId();
            DownloadCallback callback = findCallback(taskId);
            if (callback != null) {
                callback.onCompleted(taskId, task.getFileFolderPath(), task.getFileName());
                // Removing the entry after onCompleted means the final callback fires once per
                // task; a later event for the same id finds nothing.
                pendingCallbacks.remove(taskId);
                // When the last pending task ends, this object detaches from the SDK manager. The
                // next startDownload on the empty map attaches it again.
                if (pendingCallbacks.isEmpty()) {
                    com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager.getInstance().removeTaskListener(this);
                }
            }
        }
    }

    @Override
    public void onTaskCreated(TaskEvent task) {
        // Creation events carry nothing the callbacks need, so they are ignored.
        return;
    }

    @Override
    public void onTaskFailed(TaskEvent event) {
        if (event != null && event instanceof DownloadTask2) {
            DownloadTask2 task = (DownloadTask2)event;
            String taskId = task.getTaskId();
            DownloadCallback callback = findCallback(taskId);
            if (callback != null) {
                callback.onFailed(taskId);
                // Failure does the same bookkeeping as completion: one onFailed call, then the
                // entry is removed and the listener detaches if no tasks remain.
                pendingCallbacks.remove(taskId);
                if (pendingCallbacks.isEmpty()) {
                    com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager.getInstance().removeTaskListener(this);
                }
            }
        }
    }

    @Override
    public void onTaskProgress(TaskEvent event) {
        if (event != null && event instanceof DownloadTask2) {
            DownloadTask2 task = (DownloadTask2)event;
            String taskId = task.getTaskId();
            DownloadCallback callback = findCallback(taskId);
            if (callback != null) {
                // Progress is passed on exactly as the task reports it. The entry stays in place
                // so later events still reach the callback.
                callback.onProgress(taskId, task.getProgress());
            }
        }
    }

    @Override
    public void onTaskStarted(TaskEvent event) {
        if (event != null && event instanceof DownloadTask2) {
            DownloadTask2 task = (DownloadTask2)event;
            String taskId = task.getTaskId();
            DownloadCallback callback = findCallback(taskId);
            if (callback != null) {
                callback.onStarted(taskId);
            }
        }
    }
}
