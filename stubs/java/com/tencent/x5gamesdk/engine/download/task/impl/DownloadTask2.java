/* Stand-in for the x5gamesdk download engine task (Tencent, not served): downloads one URL into a
 * folder (HTTP GET, file name from the URL when not given), telling TaskCenter's observers it
 * started, its progress and that it completed or failed. Status: 0 waiting, 1 connecting,
 * 2 downloading, 3 done, 5 failed, 6 paused, 8/9 deleted, 10 restart asked, 11 cancelled. */
package com.tencent.x5gamesdk.engine.download.task.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.x5gamesdk.task.api.BaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask2 extends BaseTask {

    private final Context mContext;
    private final String mUrl;
    private String mFileName;
    private String mSaveDir;
    private int mTaskId = -1;
    private String mExtra = "";
    private long mCreateTime;
    private long mTotalSize;
    private long mReceived;
    private boolean mAllowResume;
    private boolean mNotifyEnabled;
    private boolean mAutoInstall;
    private boolean mUseMobileNetwork;
    private boolean mPaused;
    private volatile boolean mRunning;
    public volatile byte status = 0;
    public int flags = 0;

    public DownloadTask2(Context context, String url, String fileName, String saveDir) {
        mContext = context;
        mUrl = url;
        mFileName = TextUtils.isEmpty(fileName) ? nameFromUrl(url) : fileName;
        mSaveDir = saveDir;
    }

    private static String nameFromUrl(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download.bin" : name;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (mRunning || status == 3 || status == 11 || status == 8 || status == 9) {
                return;
            }
            mRunning = true;
        }
        TaskCenter center = TaskCenter.getInstance();
        status = 1;
        for (TaskCenter.TaskCenterObserver o : center.centerObservers()) {
            o.notifyTaskPrepareStart(this);
        }
        center.getTaskObserver().onTaskStarted(this);
        boolean ok = false;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() == 200) {
                mTotalSize = conn.getContentLength();
                File dir = new File(mSaveDir);
                dir.mkdirs();
                File tmp = new File(dir, mFileName + ".tmp");
                InputStream in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                status = 2;
                byte[] buf = new byte[8192];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) > 0) {
                    if (status == 11 || status == 8 || status == 9) {
                        break;
                    }
                    out.write(buf, 0, n);
                    mReceived += n;
                    if (getProgress() != lastPercent) {
                        lastPercent = getProgress();
                        for (TaskCenter.TaskCenterObserver o : center.centerObservers()) {
                            o.notifyTaskProgress(this, null, mReceived, mTotalSize);
                        }
                        center.getTaskObserver().onTaskProgress(this);
                    }
                }
                out.close();
                out = null;
                in.close();
                File dest = new File(dir, mFileName);
                ok = status == 2 && (!dest.exists() || dest.delete()) && tmp.renameTo(dest);
                if (!ok) {
                    tmp.delete();
                }
            }
        } catch (IOException e) {
            ok = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closing
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        synchronized (this) {
            mRunning = false;
        }
        if (ok) {
            status = 3;
            center.getTaskObserver().onTaskCompleted(this);
        } else if (status == 11) {
            for (TaskCenter.TaskCenterObserver o : center.centerObservers()) {
                o.notifyTaskCanceled(getSaveDir());
            }
            center.getTaskObserver().onTaskFailed(this);
        } else if (status == 8 || status == 9) {
            for (TaskCenter.TaskCenterObserver o : center.centerObservers()) {
                o.notifyTaskDeleted(this);
            }
        } else {
            status = 5;
            center.getTaskObserver().onTaskFailed(this);
        }
    }

    /** Percent received, 0 while the size is not known. */
    public int getProgress() {
        return mTotalSize > 0 ? (int) (mReceived * 100 / mTotalSize) : 0;
    }

    public void discard() {
        status = 9;
    }

    public byte getStatus() {
        return status;
    }

    /** Sets the status; 0 (waiting) and 10 (restart) start the task again when it is not running. */
    public void setStatus(byte newStatus) {
        status = newStatus;
        if ((newStatus == 0 || newStatus == 10) && !mRunning && mTaskId != -1) {
            status = 0;
            TaskCenter.getInstance().enqueue(this);
        }
    }

    public int getTaskId() {
        return mTaskId;
    }

    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    public void setSaveDir(String saveDir, boolean save) {
        mSaveDir = saveDir;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra, boolean save) {
        mExtra = extra;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int newFlags, boolean save) {
        flags = newFlags;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setCreateTime(long time, boolean save) {
        mCreateTime = time;
    }

    public void setAllowResume(boolean allow, boolean save) {
        mAllowResume = allow;
    }

    public boolean isNotifyEnabled() {
        return mNotifyEnabled;
    }

    public void setNotifyEnabled(boolean enabled, boolean save) {
        mNotifyEnabled = enabled;
    }

    public boolean isAutoInstall() {
        return mAutoInstall;
    }

    public void setAutoInstall(boolean autoInstall, boolean save) {
        mAutoInstall = autoInstall;
    }

    public void setUseMobileNetwork(boolean use) {
        mUseMobileNetwork = use;
    }

    public void setPaused(boolean paused, boolean save) {
        mPaused = paused;
    }

    /** Flag 0x80000000: hidden from the download list. */
    public boolean isHidden() {
        return (flags & 0x80000000) != 0;
    }

    /** Flag 4: a silent (background) download. */
    public boolean isSilentDownload() {
        return (flags & 4) != 0;
    }

    /** Flag 0x20: the same URL may be downloaded again as another task. */
    public boolean isDuplicateAllowed() {
        return (flags & 0x20) != 0;
    }
}
