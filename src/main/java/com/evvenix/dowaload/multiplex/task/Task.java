package com.evvenix.dowaload.multiplex.task;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of work with a status its observers hear about. The statuses are STATUS_CREATED (0),
 * STATUS_STARTED (1), STATUS_PROGRESS (2), STATUS_COMPLETED (3), STATUS_TIMEOUT (4),
 * STATUS_FAILED (5), STATUS_CANCELED (6: paused), STATUS_CANCELING (7) and STATUS_DELETED (8);
 * fireObserverEvent tells the observers of the current one (4 to 7 as a failure, 8 and others as
 * an event of the record). A cancel is told only when the task asks for it (setNeedNotfiyCanceled).
 */
public abstract class Task {

    public static final byte STATUS_CREATED = 0;
    public static final byte STATUS_STARTED = 1;
    public static final byte STATUS_PROGRESS = 2;
    public static final byte STATUS_COMPLETED = 3;
    public static final byte STATUS_TIMEOUT = 4;
    public static final byte STATUS_FAILED = 5;
    public static final byte STATUS_CANCELED = 6;
    public static final byte STATUS_CANCELING = 7;
    public static final byte STATUS_DELETED = 8;

    /**
     * Public and volatile: any thread may set it, and fireObserverEvent reads the latest value.
     */
    public volatile byte mStatus = STATUS_CREATED;

    protected int mTaskId = -1;

    protected String mVideoId;

    private boolean mNeedNotifyCanceled;

    private final List<TaskObserver> mObservers = new ArrayList<TaskObserver>();

    public int getTaskId() {
        return mTaskId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public byte getStatus() {
        return mStatus;
    }

    public void addObserver(TaskObserver observer) {
        synchronized (mObservers) {
            // Null and equal observers are ignored. Observers are called in the order they were
            // added.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void removeObserver(TaskObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void setNeedNotfiyCanceled(boolean needNotify) {
        mNeedNotifyCanceled = needNotify;
    }

    /** Tells every observer about the current status. */
    public void fireObserverEvent() {
        // Read once, so every observer hears the same status even if it changes during the loop.
        byte status = mStatus;
        // STATUS_CANCELED is told only when asked for. STATUS_CANCELING is always told, as a
        // failure.
        if (status == STATUS_CANCELED && !mNeedNotifyCanceled) {
            return;
        }
        List<TaskObserver> observers;
        synchronized (mObservers) {
            // The copy is taken under the lock and the callbacks run outside it. An observer may
            // add or remove observers from its callback, and one removed meanwhile still hears
            // this event.
            observers = new ArrayList<TaskObserver>(mObservers);
        }
        for (TaskObserver observer : observers) {
            switch (status) {
                case STATUS_CREATED:
                    observer.onTaskCreated(this);
                    break;
                case STATUS_STARTED:
                    observer.onTaskStarted(this);
                    break;
                case STATUS_PROGRESS:
                    observer.onTaskProgress(this);
                    break;
                case STATUS_COMPLETED:
                    observer.onTaskCompleted(this);
                    break;
                case STATUS_TIMEOUT:
                case STATUS_FAILED:
                case STATUS_CANCELED:
                case STATUS_CANCELING:
                    observer.onTaskFailed(this);
                    break;
                // STATUS_DELETED and any byte outside the constants end up here.
                default:
                    observer.onTaskExtEvent(this);
                    break;
            }
        }
    }
}
