/*
 * Wraps a single lazily created DownloadManager behind static methods and fans its task events out
 * to observers registered per video id. The manager reports its events to one dispatcher observer,
 * which looks up the task's video id in a shared map and calls each observer on a copy of that
 * video's list. The map is guarded by its own lock and the manager by the class lock, so
 * registering observers and creating the manager do not block each other.
 */
package com.evvenix.dowaload.multiplex;

import com.evvenix.dowaload.multiplex.download.DownloadManager;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entry to the offline download engine: the one DownloadManager (its saved tasks loaded on
 * first use), observers by video id, and pausing or starting every download at once.
 */
public class FileDownload {

    /**
     * Created by the first getDownloadManager call; null until then.
     */
    private static DownloadManager sDownloadManager;

    /**
     * Video id to its observers; every access holds the map's own lock.
     */
    private static final Map<String, List<TaskObserver>> sObservers = new HashMap<String, List<TaskObserver>>();

    /** Hands every task event to the observers of the task's video. */
    private static final TaskObserver DISPATCHER = new TaskObserver() {
        @Override
        public void onTaskCreated(Task task) {
            // Iterates a copy, so an observer registered from inside a callback does not disturb
            // the loop and is called from the next event on.
            for (TaskObserver observer : observers(task)) {
                observer.onTaskCreated(task);
            }
        }

        @Override
        public void onTaskStarted(Task task) {
            for (TaskObserver observer : observers(task)) {
                observer.onTaskStarted(task);
            }
        }

        @Override
        public void onTaskProgress(Task task) {
            for (TaskObserver observer : observers(task)) {
                observer.onTaskProgress(task);
            }
        }

        @Override
        public void onTaskCompleted(Task task) {
            for (TaskObserver observer : observers(task)) {
                observer.onTaskCompleted(task);
            }
        }

        @Override
        public void onTaskFailed(Task task) {
            for (TaskObserver observer : observers(task)) {
                observer.onTaskFailed(task);
            }
        }

        @Override
        public void onTaskExtEvent(Task task) {
            for (TaskObserver observer : observers(task)) {
                observer.onTaskExtEvent(task);
            }
        }
    };

    public static synchronized DownloadManager getDownloadManager() {
        if (sDownloadManager == null) {
            DownloadManager manager = new DownloadManager();
            // The dispatcher is attached before init, so any event init raises already reaches the
            // per-video observers.
            manager.addTaskObserver(DISPATCHER);
            manager.init();
            // Published only after init returns; the synchronized method makes concurrent first
            // callers wait and share one manager.
            sDownloadManager = manager;
        }
        return sDownloadManager;
    }

    /** The observer hears the events of the video's download (once, however often it is added). */
    public static void addTaskObsever(String videoId, TaskObserver observer) {
        synchronized (sObservers) {
            List<TaskObserver> list = sObservers.get(videoId);
            if (list == null) {
                list = new ArrayList<TaskObserver>();
                sObservers.put(videoId, list);
            }
            // Adding the same observer twice for a video keeps one entry, so it hears each event
            // once.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public static void pauseAllDownloadTask() {
        // Creates and initialises the manager first if nothing has used it yet.
        getDownloadManager().pauseAllDownloadTask();
    }

    public static void startAllDownloadTask() {
        getDownloadManager().startAllDownloadTask();
    }

    private static List<TaskObserver> observers(Task task) {
        synchronized (sObservers) {
            List<TaskObserver> list = sObservers.get(task.getVideoId());
            // A video with no observers gets an empty list; the copy is taken under the lock so
            // dispatching runs without holding it.
            return list == null ? new ArrayList<TaskObserver>() : new ArrayList<TaskObserver>(list);
        }
    }
}
