/* Stand-in for the x5gamesdk download engine centre (Tencent, not served): runs download tasks on two
 * worker threads and passes their events to the task observers (as DownloadListener2) and their
 * progress to the centre observers. */
package com.tencent.x5gamesdk.engine.download.task.impl;

import com.tencent.x5gamesdk.task.api.BaseTask;
import com.tencent.x5gamesdk.task.api.DownloadListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskCenter {

    /** The download manager side of the engine. */
    public interface TaskCenterObserver {

        void notifyTaskPrepareStart(DownloadTask2 task);

        void notifyTaskProgress(DownloadTask2 task, String expectedFileHash, long receivedBytes, long totalBytes);

        void notifyTaskChanged(DownloadTask2 task);

        void notifyTaskStatus(String webUrl, int status);

        void notifyTaskCanceled(String savePath);

        void notifyTaskDeleted(DownloadTask2 task);
    }

    private static TaskCenter sInstance;

    private final List<DownloadListener2> mTaskObservers = new ArrayList<DownloadListener2>();
    private final List<TaskCenterObserver> mCenterObservers = new ArrayList<TaskCenterObserver>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private final DownloadListener2 mDispatcher = new DownloadListener2() {
        @Override
        public void onTaskCreated(BaseTask task) {
            for (DownloadListener2 o : taskObservers()) {
                o.onTaskCreated(task);
            }
        }

        @Override
        public void onTaskStarted(BaseTask task) {
            for (DownloadListener2 o : taskObservers()) {
                o.onTaskStarted(task);
            }
        }

        @Override
        public void onTaskProgress(BaseTask task) {
            for (DownloadListener2 o : taskObservers()) {
                o.onTaskProgress(task);
            }
        }

        @Override
        public void onTaskCompleted(BaseTask task) {
            for (DownloadListener2 o : taskObservers()) {
                o.onTaskCompleted(task);
            }
        }

        @Override
        public void onTaskFailed(BaseTask task) {
            for (DownloadListener2 o : taskObservers()) {
                o.onTaskFailed(task);
            }
        }
    };

    public static synchronized TaskCenter getInstance() {
        if (sInstance == null) {
            sInstance = new TaskCenter();
        }
        return sInstance;
    }

    public synchronized void addTaskObserver(DownloadListener2 observer) {
        if (!mTaskObservers.contains(observer)) {
            mTaskObservers.add(observer);
        }
    }

    public synchronized void addCenterObserver(TaskCenterObserver observer) {
        if (!mCenterObservers.contains(observer)) {
            mCenterObservers.add(observer);
        }
    }

    /** Tells every task observer of a task event. */
    public DownloadListener2 getTaskObserver() {
        return mDispatcher;
    }

    synchronized List<DownloadListener2> taskObservers() {
        return new ArrayList<DownloadListener2>(mTaskObservers);
    }

    synchronized List<TaskCenterObserver> centerObservers() {
        return new ArrayList<TaskCenterObserver>(mCenterObservers);
    }

    /** Runs the task on a worker thread. */
    public void enqueue(DownloadTask2 task) {
        mExecutor.execute(task);
    }
}
