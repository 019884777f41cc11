package com.evvenix.dowaload.multiplex.download;

import java.util.LinkedList;

/**
 * The queue of download tasks: execute() starts queued tasks while fewer than the pool size run;
 * a task leaves the pool when it completes or fails (taskCompleted) or is removed (paused).
 */
public class DownloadTaskManager {

    private static final int DEFAULT_POOL_SIZE = 2;

    private final LinkedList<DownloadTask> mQueue = new LinkedList<DownloadTask>();

    private final LinkedList<DownloadTask> mRunning = new LinkedList<DownloadTask>();

    private int mWorkerPoolSize = DEFAULT_POOL_SIZE;

    /** Queues the task (once). */
    public synchronized void addTask(DownloadTask task) {
        // Null is ignored. Duplicates are found by equals() in both lists, so a task already
        // queued or running is never added twice.
        if (task != null && !mQueue.contains(task) && !mRunning.contains(task)) {
            mQueue.add(task);
        }
    }

    /** Starts queued tasks, in order, while the pool has room. */
    public synchronized void execute() {
        // The pool size is at least 1, so this always starts something while the queue is
        // non-empty and the pool has room.
        while (mRunning.size() < mWorkerPoolSize && !mQueue.isEmpty()) {
            DownloadTask task = mQueue.poll();
            // The task joins the pool before it starts, so taskCompleted and removeTask can find
            // it as soon as it runs.
            mRunning.add(task);
            task.startDownload();
        }
    }

    /** The queued or running task with this id, or null. */
    public synchronized DownloadTask getOngoingTask(int taskId) {
        // Running tasks are searched before queued ones.
        for (DownloadTask task : mRunning) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        for (DownloadTask task : mQueue) {
            if (task.getTaskId() == taskId) {
                return task;
            }
        }
        return null;
    }

    public synchronized boolean hasTaskOngoing() {
        return !mRunning.isEmpty() || !mQueue.isEmpty();
    }

    /** Takes the task out of the queue or the pool and stops it; null when it is in neither. */
    public synchronized DownloadTask removeTask(int taskId) {
        DownloadTask task = getOngoingTask(taskId);
        if (task != null) {
            mRunning.remove(task);
            mQueue.remove(task);
            // cancel() runs while this manager's lock is held.
            task.cancel();
        }
        return task;
    }

    public synchronized void setWorkerPoolSize(int size) {
        // Zero or a negative size gives 1. Shrinking stops no running task; it only lets fewer
        // start in later execute() calls.
        mWorkerPoolSize = Math.max(1, size);
    }

    /** The task ended (completed or failed): its place in the pool is free. */
    public synchronized void taskCompleted(DownloadTask task) {
        // This frees the place but starts nothing; the next queued task waits for the next
        // execute().
        mRunning.remove(task);
        mQueue.remove(task);
    }
}
