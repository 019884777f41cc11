/* Stand-in for the x5gamesdk file download request as download callers fill it (Tencent, not
 * served): the caller's task id and the folder to save into; DownloadService.addTask turns it into
 * the engine request. */
package com.tencent.x5gamesdk.downloader.core.base.task;

public class TaskRequest extends com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest {

    public String taskId = "";
    public String fileFolderPath = "";
    public boolean needNotification = true;
}
