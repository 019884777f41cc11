/*
 * Abstract Runnable base for network tasks: it holds a Request, an optional RequestBody and a
 * Transport, and reports progress to TaskListeners by numeric event code. Subclasses supply run()
 * and set the protected fields. Callers store a code in eventType and call dispatchEvent, which
 * passes it to notifyListeners. That method picks the matching TaskListener callback for every
 * registered listener. The listener list is created on the first addListener, and all access to it
 * locks on the list object itself.
 */
package com.tencent.x5gamesdk.tbs.common.task;

import com.tencent.x5gamesdk.common.network.Request;
import com.tencent.x5gamesdk.common.network.RequestBody;
import com.tencent.x5gamesdk.common.network.Transport;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务基类
 */
public abstract class BaseTask implements Runnable {

    /**
     * 静态任务实例数
     */
    private static int sTaskInstNum = 1;

    /**
     * 请求头信息
     */
    protected Request request;
    /**
     * 任务优先级
     */
    public byte priority = -1;

    /**
     * 等待任务数
     */
    private int pending = 0;

    /**
     * 请求的返回码
     */
    protected int errorCode = -1;

    /**
     * Set only through setBody, which also fixes baseSize from whichever transport is present at
     * that moment.
     */
    protected RequestBody body;

    protected Transport transport;

    /**
     * Holds TaskListener instances and is null until the first listener is added. While it is
     * null, notifyListeners does nothing.
     */
    protected List listeners;

    private boolean finished = false;

    private Throwable error = null;

    /**
     * Stays 0 if transport is still null when setBody runs, so the transport must be assigned
     * before the body for this to reflect it.
     */
    private int baseSize;

    private Object lock = new Object();

    /**
     * 字符集
     */
    private String charset = "UTF-8";

    /**
     * UA
     */
    private String userAgent = "";

    private boolean closed = false;

    /**
     * 任务ID
     */
    public int taskId = 0;

    public byte mode = 0;

    /**
     * 任务超时时间
     */
    public int timeout = 0;

    /**
     * 任务开始时间
     */
    public long startTime = -1;

    /**
     * 其它信息
     */
    public ArrayList extras = new ArrayList();


    /**
     * The event code read by dispatchEvent. Its default of 0 means listeners receive onTaskCreated
     * unless it is changed first.
     */
    public byte eventType = 0;

    /**
     * 状态
     */
    protected int state;

    protected boolean cacheable = false;

    /**
     * 是否取消
     */
    private boolean cancelRequested = false;

    public BaseTask() {
        // Pre-increments a counter that starts at 1, so the first task gets id 2, the second 3,
        // and so on.
        this.taskId = ++sTaskInstNum;
    }

    /**
     * 任务前处理
     */
    public void prepare() {

    }

    /**
     * 设置优先级
     *
     * @param pr 优先级
     */
    public void setPriority(byte pr) {
        this.priority = pr;
    }

    public void setBody(RequestBody body) {
        this.body = body;

        if (this.transport != null)
            baseSize = this.transport.getBaseSize();
        else
            baseSize = 0;
    }

    /**
     * The base version accepts every task.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * 添加Task监听，同一监听只添加一次
     *
     * @param listener 监听
     */
    public void addListener(TaskListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList(3);
            }

            synchronized (listeners) {
                Iterator i = listeners.iterator();
                boolean found = false;

                while (i.hasNext()) {
                    // Compares by reference, so a distinct listener object that is merely equal is
                    // still added.
                    if ((TaskListener) i.next() == listener) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    listeners.add(listener);
                }
            }
        }
    }

    public void setError(Throwable e) {
        error = e;
    }

    /**
     * 根据事件类型遍历所有的Listener并通知，
     * 6 为取消，仅在请求了取消时通知
     */
    public void notifyListeners(int eventType) {
        if (listeners != null) {
            // Maps codes to callbacks: 0 created, 1 started, 2 completed, 3 succeeded, 4 and 5
            // failed, and 6 cancelled. Any other value notifies nobody.
            switch (eventType) {
                case 0:
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskListener tl = (TaskListener) it.next();
                            tl.onTaskCreated(this);
                        }
                    }

                    break;

                case 1:
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskListener tl = (TaskListener) it.next();
                            tl.onTaskStarted(this);
                        }
                    }

                    break;

                case 2:
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskListener tl = (TaskListener) it.next();
                            tl.onTaskCompleted(this);
                        }
                    }

                    break;

                case 3:
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskListener tl = (TaskListener) it.next();
                            tl.onTaskSucceed(this);
                        }
                    }

                    break;

                case 4:
                // Both codes end in onTaskFailed, so listeners cannot tell them apart by callback
                // alone.
                case 5:
                    synchronized (listeners) {
                        Iterator it = listeners.iterator();
                        while (it.hasNext()) {
                            TaskListener tl = (TaskListener) it.next();
                            tl.onTaskFailed(this);
                        }
                    }

                    break;

                case 6:
                    // A cancel is reported through onTaskFailed, and only when cancelRequested is
                    // true. Otherwise event 6 is silently ignored.
                    if (cancelRequested) {
                        synchronized (listeners) {
                            LogUtils.logDebug("Task", this + " notify cancel");

                            Iterator it = listeners.iterator();
                            while (it.hasNext()) {
                                TaskListener tl = (TaskListener) it.next();
                                tl.onTaskFailed(this);
                            }
                        }
                    }
            }
        }
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }


    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setKeepAlive(boolean b) {
        // Requires request to be non-null, which a subclass must ensure because this class never
        // assigns it.
        request.setKeepAlive(b);
    }


    public void dispatchEvent() {
        notifyListeners(eventType);
    }


    public boolean isFinished() {
        return finished;
    }


    public String getErrorMessage() {
        // Returns an empty string instead of null when no error has been set.
        return error != null ? error.toString() : "";
    }

    public Throwable getError() {
        return error;
    }


    /**
     * Adds the request and body lengths, counting a missing part as 0. For example, a 120-byte
     * request with no body gives 120.
     */
    public int getTotalLength() {
        int length = 0;

        if (request != null) {
            length += request.getLength();
        }

        if (body != null) {
            length += body.getLength();
        }

        return length;
    }


    public int getBaseSize() {
        return baseSize;
    }

    public String getTag() {
        return "";
    }


    public int getErrorCode() {
        return errorCode;
    }


    public void closeConnection() {
        // Sets the HTTP Connection header to Close, which asks the server to end the connection
        // after the response. Like setKeepAlive, it needs a non-null request.
        request.setHeader("Connection", "Close");
    }

    public String getCharset() {
        return charset;
    }

}
