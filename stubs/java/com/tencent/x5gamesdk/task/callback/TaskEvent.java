/* Stand-in for the x5gamesdk download event (Tencent, not served): what a download listener hears
 * about; a downloader.core.base.task.DownloadTask2 for file downloads. */
package com.tencent.x5gamesdk.task.callback;

public interface TaskEvent {
}
