/* Stand-in for the TBS network task (Tencent, not served): a runnable request with a tag, observers
 * told of each step, and, when it failed, its exception, error detail and referrer. */
package com.tencent.x5gamesdk.tbs.common.task;

import java.util.ArrayList;
import java.util.List;

public abstract class Task implements Runnable {

    private final List<TaskObserver> mObservers = new ArrayList<TaskObserver>();
    private Object mTag;
    private Throwable mException;
    private String mErrorDetail = "";
    private String mReferrer = "";

    public void addObserver(TaskObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    protected void setException(Throwable e) {
        mException = e;
        mErrorDetail = e == null ? "" : e.toString();
    }

    public Throwable getException() {
        return mException;
    }

    public String getErrorDetail() {
        return mErrorDetail;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer == null ? "" : referrer;
    }

    public String getReferrer() {
        return mReferrer;
    }

    /** 0 created, 1 started, 2 progress, 3 completed, 4 failed. */
    protected void notifyObservers(int event) {
        for (TaskObserver o : new ArrayList<TaskObserver>(mObservers)) {
            switch (event) {
                case 0:
                    o.onTaskCreated(this);
                    break;
                case 1:
                    o.onTaskStarted(this);
                    break;
                case 2:
                    o.onTaskProgress(this);
                    break;
                case 3:
                    o.onTaskCompleted(this);
                    break;
                default:
                    o.onTaskFailed(this);
                    break;
            }
        }
    }
}
