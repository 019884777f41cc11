/* Stand-in for the x5gamesdk download engine request (Tencent, not served): what to download where,
 * and (for events) the task it describes. */
package com.tencent.x5gamesdk.engine.download.task.impl;

public class TaskRequest {

    /** Told the task the request became. */
    public interface Callback {
        void onTaskReady(DownloadTask2 task);
    }

    public int taskId = -1;
    public String url = "";
    public String webUrl = "";
    public String fileName = "";
    public String saveDir = "";
    public String extra = "";
    public String customExtra = "";
    public int flags = 0;
    public long createTime = System.currentTimeMillis();
    public long totalSize = 0;
    public int eventType = 0;
    public boolean completed = false;
    public Callback callback;
}
