package com.evvenix.dowaload.multiplex.download;

/**
 * What the deleted-task listeners are told about a task that is gone: its id and record, whether
 * it had finished, and its last status (8 = deleted).
 */
public class DownloadInfo {
    public int taskId;
    public String url;
    public String annotation;
    public int flag;
    public long createTime;
    public boolean alreadyCompleted;
    public int statusCache;
    public String fileFolderPath;
    public String fileName;
}
