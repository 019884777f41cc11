package com.evvenix.component.controler;

import android.content.Context;
import android.os.Handler;

import com.evvenix.GlobalDefine;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.download.DownloadManager;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.download.R;
import com.evvenix.support.component.util.ToastUtil;

import java.util.List;

/**
 * What the download screens do with offline videos: start, pause, delete and list them. Records
 * live in VideoDownloadInfoDataManager (and its table), the transfers in the download engine
 * behind FileDownload, and VideoDownloadManager decides whether a start is allowed now. All state
 * is shared, so any instance (the shared download one, or one made by DownloadHelper through
 * reflection) acts on the same downloads.
 */
public class DownLoadLogicCtrl {

    /**
     * The instance the screens share. Every instance works on the same static state anyway.
     */
    public static final DownLoadLogicCtrl download = new DownLoadLogicCtrl();

    /**
     * Set only inside the synchronized initManager.
     */
    private static boolean sManagerInited = false;

    public DownLoadLogicCtrl() {
    }

    /**
     * A new offline video from a detail page (DownloadHelper.offlineVideo): refused with a toast
     * when it is already listed, when there is no network or no space; otherwise queued.
     */
    public void startDownloadTaskWithCheck(VideoDownloadInfo info) {
        Context context = ComponentContext.getContext();
        // A record in the deleted state does not stop the video from being added again.
        VideoDownloadInfo listed = getDownloadInfoFromVideoId(info.mVideoId);
        if (listed != null && listed.mState != VideoDownloadInfo.STATE_DELETED) {
            // With no context set, the toast is skipped but the refusal still happens.
            toast(context, context == null ? null : context.getString(R.string.video_download_already_added));
            return;
        }
        // Any other result starts the download. Only the three kinds handled below refuse it.
        int limit = VideoDownloadManager.getInstance().canDownload(info);
        if (limit == VideoDownloadManager.LIMIT_NETWORK_DISCONNECT) {
            toast(context, context == null ? null : context.getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }
        if (limit == VideoDownloadManager.LIMIT_STORAGE_PHONE_LOW
                || limit == VideoDownloadManager.LIMIT_STORAGE_SDCARD_LOW
                || limit == VideoDownloadManager.LIMIT_SDCARD_UNMOUNTED) {
            toast(context, context == null ? null : context.getString(R.string.error_code_no_space));
            return;
        }
        // The check above has already run, so it is passed as confirmed and not checked a second
        // time.
        startDownloadTask(info, null, true);
        toast(context, context == null ? null : context.getString(R.string.video_download_added));
    }

    /**
     * Starts or resumes one download. Unless the user already accepted (confirmed), the network
     * and storage check runs first and its listener is told why a start is refused.
     */
    public void startDownloadTask(VideoDownloadInfo info, ICheckFileDownloadListener listener, boolean confirmed) {
        if (info == null) {
            return;
        }
        if (!confirmed && !VideoDownloadManager.getInstance().checkNetworkAndDownload(info, listener)) {
            return;
        }
        // Receivers start before the first transfer. With no context yet, the next start tries
        // again.
        initManager();
        VideoDownloadInfoDataManager data = VideoDownloadInfoDataManager.getInstance();
        // The state is set before the record is stored, so the stored record is already waiting.
        info.mState = VideoDownloadInfo.STATE_WAITTING;
        data.addDownloadInfo(info);
        DownloadManager engine = FileDownload.getDownloadManager();
        DownloadTask task = engine.getTask(info.mVideoId);
        // An existing task is resumed only when its URL matches. A changed address starts a new
        // transfer.
        if (task != null && info.mVideoUrl != null && info.mVideoUrl.equals(task.getTaskUrl())) {
            engine.resumeTask(task);
        } else {
            // The file name and folder come from the video id and quality; see getFileName and
            // getFolderPath.
            engine.downloadFile(info.mVideoUrl, getFileName(info), getFolderPath(info), info.mFlag, false,
                    info.mTotalSize, info.mHeader, info);
        }
        // A state message (1101) so open screens redraw this record.
        data.notifyEvent(1101, info.mTotalSize, info.mDownloadSize, info);
    }

    /**
     * Starts every unfinished download, after the network check unless the user confirmed.
     */
    public void startAllDownloadTask(ICheckFileDownloadListener listener, boolean confirmed) {
        if (!confirmed && !VideoDownloadManager.getInstance().checkNetworkAndDownload(null, listener)) {
            return;
        }
        for (VideoDownloadInfo info : getDownloadingInfoList()) {
            // Finished records are skipped. The network check ran once for the batch, so each
            // start is passed as confirmed.
            if (info.mState != VideoDownloadInfo.STATE_COMPLE) {
                startDownloadTask(info, listener, true);
            }
        }
    }

    /**
     * Stops one transfer and keeps its record as paused. The reason code is not used.
     */
    public void pauseDownloadTask(VideoDownloadInfo info, int reason) {
        if (info == null) {
            return;
        }
        DownloadManager engine = FileDownload.getDownloadManager();
        DownloadTask task = engine.getTask(info.mVideoId);
        if (task != null) {
            // Only the transfer is stopped. The record stays, marked paused below.
            engine.cancelTask(task.getTaskId());
        }
        markPaused(info);
    }

    /**
     * Stops every transfer and marks the waiting and running records paused.
     */
    public static void pauseAllDownloadingTask() {
        FileDownload.pauseAllDownloadTask();
        // Only waiting and running records become paused. The other states stay as they are.
        for (VideoDownloadInfo info : VideoDownloadInfoDataManager.getInstance().getDownloading()) {
            if (info.mState == VideoDownloadInfo.STATE_WAITTING || info.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
                markPaused(info);
            }
        }
    }

    /** Deletes a download: its transfer, its files and its record. */
    public void delDownloadTask(VideoDownloadInfo info) {
        removeDownloadInfo(info);
    }

    /**
     * Drops a download's transfer, files and record (also before it is fetched again from a new
     * address).
     */
    public void removeDownloadInfo(VideoDownloadInfo info) {
        if (info == null) {
            return;
        }
        DownloadManager engine = FileDownload.getDownloadManager();
        DownloadTask task = engine.getTask(info.mVideoId);
        // A live task is dropped by the engine. Without one, files are deleted only for a record
        // that has a path.
        if (task != null) {
            engine.deleteTask(task.getTaskId(), true);
        } else if (info.mPath != null && info.mPath.length() > 0) {
            engine.deleteFinishFile(info);
        }
        // The record is removed whether or not a task or files existed.
        VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
    }

    public VideoDownloadInfo getDownloadInfoFromVideoId(String videoId) {
        // A null id counts as not listed.
        if (videoId == null) {
            return null;
        }
        return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
    }

    /** Downloads not finished yet, in the order they were added. */
    public List<VideoDownloadInfo> getDownloadingInfoList() {
        return VideoDownloadInfoDataManager.getInstance().getDownloading();
    }

    /** Finished downloads, newest first. */
    public List<VideoDownloadInfo> getDownloadedInfoList() {
        return VideoDownloadInfoDataManager.getInstance().getDownloaded();
    }

    /** Every listed download (the count on the Me tab). */
    public int getAllDownloadCount() {
        return VideoDownloadInfoDataManager.getInstance().getAllDownloadTaskCount();
    }

    /** The handler gets 1100 (progress) and 1101/1102 (state) messages with the record. */
    public void addVideoDownloadHandler(Handler handler) {
        VideoDownloadInfoDataManager.getInstance().regHandler(handler);
    }

    public void removeVideoDownloadHandler(Handler handler) {
        VideoDownloadInfoDataManager.getInstance().unRegHandler(handler);
    }

    /** The file a download is saved as inside its folder: the video id and the format. */
    public static String getFileName(VideoDownloadInfo info) {
        // For example, video id 42 saved as m3u8 gives "42.m3u8", and otherwise "42.mp4".
        return info.mVideoId + (info.isM3u8Download() ? ".m3u8" : ".mp4");
    }

    /** Each download has its own folder under the video folder, by video id and quality. */
    public static String getFolderPath(VideoDownloadInfo info) {
        // For example, id 42 in quality hd gives VIDEO_DOWNLOAD_INDEX_DIR + "42_hd/". Two
        // qualities of one video get two folders.
        return GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + info.mVideoId + "_" + info.mQuality + "/";
    }

    private static void markPaused(VideoDownloadInfo info) {
        VideoDownloadInfoDataManager data = VideoDownloadInfoDataManager.getInstance();
        // The state is set, then stored, then announced, so handlers read the stored state.
        info.mState = VideoDownloadInfo.STATE_PAUSE;
        data.updateDownloadInfo(info);
        data.notifyEvent(1101, info.mTotalSize, info.mDownloadSize, info);
    }

    /** The network and storage receivers of VideoDownloadManager start with the first download. */
    private static synchronized void initManager() {
        // Runs at most once, and only once a context exists.
        if (!sManagerInited && ComponentContext.getContext() != null) {
            VideoDownloadManager.getInstance().init();
            sManagerInited = true;
        }
    }

    private static void toast(Context context, String text) {
        // A null context or text is skipped without a toast.
        if (context != null && text != null) {
            ToastUtil.showToast(context, text);
        }
    }
}
