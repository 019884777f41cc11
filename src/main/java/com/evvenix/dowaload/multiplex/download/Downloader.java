/*
 * Abstract base of one download connection: the constructor copies a section's start, current and
 * end positions, and subclasses supply the download loop and every accessor. The request and
 * requester of the current connection live in fields shared with subclasses, and setMttResponse
 * records the last answer so that closeQuietly can close its body before closing the requester.
 * sendVideoParser posts a signed form to the video service on the calling thread and passes only
 * an answer that carries video addresses to the subclass's handM3u8VideoResult. Status changes
 * reach observers through Task.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.support.component.volley.GameApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One connection of a download task: fetches a section of the task's file (or one segment of a
 * playlist) and reports its status to the task, which observes it. A downloader whose address
 * stopped working asks the video service for a fresh one (sendVideoParser).
 */
public abstract class Downloader extends Task {

    private static final String TAG = "Downloader";

    protected DownloadTask mTask;

    protected int mDownloaderId;

    protected long mStartPos;

    protected long mEndPos;

    /**
     * Volatile so a position written by the downloading thread is seen by threads that read
     * progress.
     */
    protected volatile long mCurrentPos;

    protected int mHttpResponseCode;

    protected int mErrorCode;

    protected int mRetryTimes;

    /**
     * Read timeout in milliseconds, also used for the re-parse connection in sendVideoParser.
     */
    protected int mReadTimeout = 30000;

    protected boolean mFinish;

    /**
     * Volatile so a cancel set from another thread is seen by this downloader's thread.
     */
    protected volatile boolean mCanceled;

    protected boolean mHasTryNoRange;

    protected boolean mIsFirstSection;

    protected long mLastFireTime;

    protected Thread mThread;

    protected MttRequest mMttRequest;

    protected Requester mRequester;

    /**
     * Only closeQuietly reads it, so a body is closed there only if setMttResponse was called with
     * its response.
     */
    private MttResponse mResponse;

    /**
     * The positions are primitives copied once, so later changes to the section object do not move
     * this downloader; mVideoId comes from the task and gates sendVideoParser.
     */
    protected Downloader(DownloadTask task, DownloadSections.DownloadSection section, int downloaderId) {
        mTask = task;
        mDownloaderId = downloaderId;
        mVideoId = task.getVideoId();
        mStartPos = section.startPos;
        mCurrentPos = section.currentPos;
        mEndPos = section.getEndPos();
    }

    public abstract String getTaskUrl();

    public abstract boolean getIsCancelled();

    public abstract boolean isFinish();

    public abstract boolean isPending();

    public abstract void cancel();

    public abstract void start();

    public abstract void run();

    public abstract void refreshThreadPriority();

    public abstract int getDownloaderId();

    public abstract int getErrorCode();

    public abstract int getResponseCode();

    public abstract int getRetryTimes();

    public abstract long getStartPos();

    public abstract long getEndPos();

    public abstract long getCurrentPos();

    public abstract long getRemainingLen();

    public abstract void setStartPos(long startPos);

    public abstract void setEndPos(long endPos);

    public abstract void setCurrentPos(long currentPos);

    public abstract void setFinished(boolean finished);

    public abstract void setHasTryNoRange(boolean tag);

    public abstract void setIsFirstSection(boolean isFirst);

    /** A fresh answer of the video service: take this quality's new address. */
    public abstract void handM3u8VideoResult(VideoParseBean data);

    /** A fresh multi-part list (its index file): take the current part's new address. */
    public abstract void handMultiVideoResult(String tag);

    protected abstract void init();

    protected abstract void runDownload();

    protected abstract long getDownloadedSize();

    protected abstract boolean isFirstDetectDownloader();

    protected abstract boolean isRangeNotSupported();

    protected void setMttResponse(MttResponse response) {
        mResponse = response;
    }

    /** Ends the current connection (its body and the requester). */
    protected void closeQuietly() {
        // Errors closing the body are only logged, so the requester below is still closed.
        try {
            if (mResponse != null && mResponse.getInputStream() != null) {
                mResponse.getInputStream().close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "close body: " + e);
        }
        // Cleared so a second closeQuietly does not close the same body again.
        mResponse = null;
        if (mRequester != null) {
            mRequester.close();
        }
    }

    /**
     * The address stopped working (403/404 or a broken connection): asks the video service
     * (video.report) for the video's addresses again and hands a usable answer to
     * handM3u8VideoResult. Runs on this downloader's thread.
     */
    protected void sendVideoParser() {
        // With no video id or no configured endpoint, no request is made and handM3u8VideoResult
        // is never called.
        if (TextUtils.isEmpty(mVideoId) || TextUtils.isEmpty(URLHelper.VIDEO_WORK_API_URL)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("api", "video.report");
            params.put("params[id]", mVideoId);
            // The game is sent empty and the quality comes from the owning task.
            params.put("params[game]", "");
            params.put("params[quality]", mTask.getQuality());
            StringBuilder form = new StringBuilder();
            // The form is built from the map getAuthorizeParam returns, keys and values
            // URL-encoded and null values sent empty; e.g. id 42 gives "params%5Bid%5D=42" joined
            // by '&'.
            for (Map.Entry<String, String> entry : GameApiClient.getAuthorizeParam(params).entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            // setDoOutput(true) together with writing the output stream makes HttpURLConnection
            // send a POST.
            connection = (HttpURLConnection) new URL(URLHelper.VIDEO_WORK_API_URL).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(mReadTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at the end of the body.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            VideoParseBean bean = JSON.parseObject(body.toString("UTF-8"), VideoParseBean.class);
            // Only when every step down to video_urls is non-null is the answer handed on;
            // otherwise nothing happens.
            if (bean != null && bean.getData() != null && bean.getData().getVideoInfo() != null
                    && bean.getData().getVideoInfo().getVideo_urls() != null) {
                handM3u8VideoResult(bean);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "re-parse of " + mVideoId + " failed: " + e);
        } finally {
            // Disconnect runs in finally so the connection is released on success and on failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
