/*
 * Downloads one byte section of an M3U8 video task over HTTP on its own thread and feeds the bytes
 * to the owning DownloadTask. start spawns a thread that calls run, which goes on to runDownload.
 * runDownload loops over request attempts: it sends a Range header built from mCurrentPos and
 * mEndPos, follows 3xx redirects, and calls sendVideoParser on 403, 404 or exceptions. On 200 or
 * 206 it writes each buffer through writeDataFromNet and updateM3u8File. Status changes reach the
 * task through fireObserverEvent, cancel works by setting mCanceled, which the loop polls, and the
 * two hand methods swap the request URL for later attempts.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.Apn;
import com.evvenix.dowaload.multiplex.http.MttInputStream;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.RequesterFactory;
import com.evvenix.support.component.util.FileUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * M3U8 视频下载器
 */
public class M3U8Downloader extends Downloader {

    private final static String TAG = "M3U8Downloader";
    /**
     * m3u8 文件大小
     */
    private long mM3u8DownloadFileSize;

    /**
     * Copies the section's start, end and current positions so the download resumes from
     * section.currentPos, and keeps m3u8Size for every updateM3u8File call. The request is aimed
     * at the task's M3U8 URL. Registering the task as observer is what lets fireObserverEvent
     * reach it.
     */
    protected M3U8Downloader(DownloadTask task, DownloadSections.DownloadSection section, int downloaderId, long m3u8Size) {
        super(task, section, downloaderId);
        setNeedNotfiyCanceled(true);
        mTask = task;
        mDownloaderId = downloaderId;
        mStartPos = section.startPos;
        mEndPos = section.getEndPos();
        mCurrentPos = section.currentPos;
        mM3u8DownloadFileSize = m3u8Size;

        // -1 marks that no response has arrived yet; getResponseCode returns it until the first
        // reply is read.
        mHttpResponseCode = -1;

        mMttRequest = new MttRequest();
        mMttRequest.setRequestType((byte) 104);
        mMttRequest.setUrl(task.getM3u8TaskUrl()); //对M3U8 任务需要拿M3U8 的真对真实下载的URL

        this.addObserver(mTask);

    }

    @Override
    public void setHasTryNoRange(boolean tag) {
        mHasTryNoRange = tag;
    }

    @Override
    public void setIsFirstSection(boolean isFirst) {
        mIsFirstSection = isFirst;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public int getDownloaderId() {
        return mDownloaderId;
    }

    @Override
    public int getResponseCode() {
        return mHttpResponseCode;
    }

    @Override
    public long getStartPos() {
        return mStartPos;
    }

    @Override
    public long getEndPos() {
        return mEndPos;
    }

    @Override
    public long getCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public void setStartPos(long startPos) {
        mStartPos = startPos;
    }

    @Override
    public void setEndPos(long endPos) {
        mEndPos = endPos;
    }

    @Override
    public void setCurrentPos(long chunkPos) {
        mCurrentPos = chunkPos;
    }

    /**
     * With an open-ended section this is negative, e.g. mEndPos -1 and mCurrentPos 500 give -501.
     */
    @Override
    public long getRemainingLen() {
        return mEndPos - mCurrentPos;
    }

    @Override
    public void setFinished(boolean finished) {
        mFinish = finished;
    }

    @Override
    public int getRetryTimes() {
        return mRetryTimes;
    }

    /**
     * Returns the request's current URL, which redirects and re-parse results overwrite, so it can
     * differ from the URL set at construction.
     */
    @Override
    public String getTaskUrl() {
        return mMttRequest.getUrl();
    }

    /**
     * The thread runs the synchronized run method, so a second start on the same instance blocks
     * in run until the first run returns.
     */
    @Override
    public void start() {
        mThread = new Thread() {
            @Override
            public void run() {
                M3U8Downloader.this.run();
            }
        };
        mThread.setName("downloader:" + mDownloaderId);
        mThread.start();
    }

    /**
     * Does nothing before start has created the thread; otherwise uses normal priority while the
     * task is in the foreground and minimum priority in the background.
     */
    @Override
    public void refreshThreadPriority() {

        if (mTask == null || mThread == null) {
            return;
        }
        if (mTask.isForground()) {
            mThread.setPriority(Thread.NORM_PRIORITY);
        } else {
            mThread.setPriority(Thread.MIN_PRIORITY);
        }

    }

    /**
     * Called by runDownload after the early completion check; clears the finish, error and cancel
     * flags so values from an earlier run don't carry over, and sets the priority of the calling
     * download thread.
     */
    @Override
    protected void init() {
        if (mTask.isForground()) {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        } else {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }
        mFinish = false;
        mErrorCode = 0;
        mCanceled = false;
    }

    /**
     * Returning -1 means no previously completed size is known, which sends run on to runDownload.
     */
    @Override
    protected long getDownloadedSize() {
        return -1;
    }

    /**
     * A non-negative downloaded size would be reported to the task and the section marked
     * completed without any request; with the -1 from getDownloadedSize the network path runs.
     */
    @Override
    public synchronized void run() {

        long downloadedSize = getDownloadedSize();

        if (downloadedSize >= 0) {
            mTask.update(mDownloaderId, mCurrentPos, downloadedSize);
            mFinish = true;
            mStatus = STATUS_COMPLETED;
            fireObserverEvent();
        } else {
            runDownload();
        }

    }


    @Override
    protected void runDownload() {
        LogUtil.e(TAG, "[m3u8Downloader] 开始连接 [id:" + mDownloaderId + "] start pos:" + mStartPos + " end pos:" + mEndPos + " current pos:" + mCurrentPos);
        mHttpResponseCode = -1;
        // A position past the inclusive end means the section is already done, e.g. mEndPos 1999
        // and mCurrentPos 2000. Open-ended sections with mEndPos -1 skip this check.
        if (mEndPos > 0 && mCurrentPos > mEndPos) {
            mFinish = true;
            mStatus = STATUS_COMPLETED;
            fireObserverEvent();
            return;
        }

        init();
        mStatus = STATUS_STARTED;
        fireObserverEvent();

        // The task referer is set first so that a Referer entry in the task headers, applied
        // below, replaces it.
        String refeer = mTask.getReferer();
        if (!TextUtils.isEmpty(refeer)) {
            mMttRequest.setReferer(refeer);
        }

        // Empty keys or values are skipped; User-Agent and Referer go through their own setters as
        // well as being added as plain headers. Any exception while copying is swallowed, so a
        // header problem does not stop the download.
        try {
            Map<String, String> headers = mTask.getmHeader();
            if (headers != null && headers.size() > 0) {
                for (String headerKey : headers.keySet()) {
                    if (TextUtils.isEmpty(headerKey) || TextUtils.isEmpty(headers.get(headerKey))) {
                        continue;
                    }
                    if ("User-Agent".equals(headerKey)) {
                        mMttRequest.setUserAgent(headers.get(headerKey));
                    }
                    if ("Referer".equals(headerKey)) {
                        mMttRequest.setReferer(headers.get(headerKey));
                    }
                    mMttRequest.addHeader(headerKey, headers.get(headerKey));
                }
            }
        } catch (Exception e) {
        }

        // Without resume support the section restarts from byte 0 regardless of the saved
        // position.
        if (!mTask.getIsSupportResume()) {
            mCurrentPos = 0;
        }

        // One counter serves every retry kind: socket errors inside the read loop retry while it
        // is below 3, while 403, 404 and request exceptions re-parse while it is below 2.
        // Redirects continue without incrementing it. Each continue runs the finally block, which
        // closes the connection before the next attempt.
        mRetryTimes = 0;
        while (true) {
            // A fresh requester for each attempt picks up mReadTimeout, which the exception path
            // may have changed.
            mRequester = RequesterFactory.getRequester();
            mRequester.setIsWWWRequest(mTask.getIsWWW());
            mRequester.setReadTimeout(mReadTimeout);
            try {
                LogUtil.e(TAG, "[Downloader] 开始下载 [" + mCurrentPos + "] to  [" + mEndPos + "] url = " + mMttRequest.getUrl());
                // The Range header is rebuilt every attempt from mCurrentPos, so a retry after a
                // partial read resumes where writing stopped, e.g. current 4096 and end 9999 give
                // bytes=4096-9999, and an open end gives bytes=4096-. Without Range the response
                // starts at the resource's first byte, so the position is reset to 0.
                if (!isRangeNotSupported()) {
                    if (mEndPos == -1) {
                        mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-");
                    } else {
                        mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-" + mEndPos);
                    }
                } else {
                    mMttRequest.removeHeader("Range");
                    mCurrentPos = 0;
                    LogUtil.e(TAG, "[Downloader] start no range request");
                }
                MttResponse response = mRequester.execute(mMttRequest);

                setMttResponse(response);

                int responseCode = response.getStatusCode();
                mHttpResponseCode = responseCode;

                // A cancel that arrived while the request was in flight is reported here, before
                // any body is read.
                if (mCanceled) {
                    taskCanceled();
                    return;
                }

                if ((responseCode == 200) || (responseCode == 206)) {
                    LogUtil.e(TAG, "[Downloader] 连接成功 !" + responseCode);
                    LogUtil.e(TAG, "content-type: " + response.getContentType().getType() + "/" + response.getContentType().getTypeValue());
                    LogUtil.e(TAG, "content-disposition: " + response.getContentDisposition());

                    // Only the open-ended detect section hands the first response to the task; if
                    // the task returns false, the method returns without firing any further event.
                    if (isFirstDetectDownloader()) {
                        LogUtil.e(TAG, "[Downloader] first detect complete.");
                        if (!mTask.onFirstM3U8RequestFinished(this, response, mDownloaderId)) {
                            return;
                        }
                    }
                    try {

                        int len = 0;
                        MttInputStream stream = response.getInputStream();
                        if (stream != null) {
                            // readSize starts at the full 8 KB buffer and shrinks as the section
                            // end nears, so reads are limited to the bytes still wanted.
                            byte[] streamBuffer = new byte[8 * 1024];

                            boolean isReadEnd = false;//是否读到结尾了
                            int readSize = streamBuffer.length;
                            // The loop ends on cancel, on end of stream (read returning 0 or
                            // less), or when isReadEnd marks the section end.
                            while (!this.mCanceled && (len = stream.read(streamBuffer, 0, readSize)) > 0) {
                                if (mCanceled) {
                                    break;
                                }


                                // Each buffer is written at mCurrentPos before the position
                                // advances. A write IOException fails the section at once without
                                // retry, choosing code 2 instead of 5 when free space is below
                                // 2024.
                                try {
                                    mTask.writeDataFromNet(mDownloaderId, mCurrentPos, streamBuffer, len);
                                } catch (IOException e) {
                                    mErrorCode = 5;
                                    if (com.evvenix.dowaload.multiplex.download.extension.FileUtils.getSdcardFreeSpace() < 2024) {
                                        mErrorCode = 2;
                                    }
                                    mStatus = STATUS_FAILED;
                                    LogUtil.e(TAG, "[Downloader] Error status code:" + responseCode, e);
                                    fireObserverEvent();
                                    return;
                                }

                                // For bounded sections mEndPos is inclusive, so a buffer running
                                // past it is cut to mEndPos + 1 - mCurrentPos bytes: with current
                                // 1000, end 1999 and len 8192, len becomes 1000, the position
                                // becomes 2000 and the loop ends.
                                if (mEndPos > 0) {
                                    if (mCurrentPos > mEndPos) {
                                        isReadEnd = true;
                                        break;
                                    }
                                    if (mCurrentPos + len > mEndPos + 1) {
                                        isReadEnd = true;

                                        //只保留分段末尾之前的数据
                                        len -= len + mCurrentPos - mEndPos - 1;
                                    }
                                    mCurrentPos += len;
                                    // When fewer than 8192 bytes remain before mEndPos, the next
                                    // read is limited to that count, e.g. mEndPos 1999 and
                                    // mCurrentPos 1000 give readSize 999.
                                    final long leftSize = mEndPos - mCurrentPos;
                                    if ((leftSize > 0) && (leftSize < streamBuffer.length)) {
                                        readSize = (int) leftSize;
                                    }
                                } else {
                                    mCurrentPos += len;
                                }

                                // Progress goes to the task on every buffer, together with the
                                // M3U8 file size, even though observer events are throttled below.
                                mTask.updateM3u8File(mDownloaderId, mCurrentPos, len, mM3u8DownloadFileSize);

                                //TODO  这个地方设计得有些不合理 用户的任务暂停之类的操作，但是该downloader线程依然是连接状态
                                // --- 等到下一循环检测，才知道用户是要停止该downloader
                                long now = System.currentTimeMillis();

                                // Progress events fire at most about once per second, measured
                                // against mLastFireTime, so notification cost does not grow with
                                // the number of buffers read.
                                if (!mCanceled && (now - mLastFireTime > 1000)) {
                                    mLastFireTime = now;
                                    mStatus = STATUS_PROGRESS;
                                    fireObserverEvent();
                                }

                                if (isReadEnd) {
                                    break;
                                }
                            }

                            stream.close();
                        }
                    } catch (IOException e) {

                        // 如果是网络异常，例如SocketTimeOut或SocketException,则重试
                        if (((e instanceof SocketTimeoutException) || (e instanceof SocketException)) && Apn.isNetworkConnected()
                                && mRetryTimes < 3) {
                            // Socket timeouts and socket errors retry while the network is
                            // connected and the counter is below 3; mCurrentPos keeps the bytes
                            // already written, so the next Range header resumes from there.
                            mRetryTimes++;
                            continue;
                        }

                        //视频下载链接失效  重新解析
                        if (responseCode == 404 && mRetryTimes < 2) {
                            FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error msg :" + e.getMessage(), mVideoId);
                            sendVideoParser();
                            mRetryTimes++;
                            continue;
                        }

                        // Other read failures fail the section: code 3 by default, 2 when free
                        // space is below 2097152, or 7 when the network is connected and task
                        // progress is under 10.
                        mErrorCode = 3;
                        if (com.evvenix.dowaload.multiplex.download.extension.FileUtils.getSdcardFreeSpace() < 2097152) {
                            mErrorCode = 2;
                        }
                        if (e instanceof IOException && mErrorCode == 3
                                && Apn.isNetworkConnected() && mTask.getProgress() < 10) {
                            mErrorCode = 7;
                        }
                        mStatus = STATUS_FAILED;
                        LogUtil.e(TAG, "[Downloader] Error status code:" + responseCode, e);
                        fireObserverEvent();
                        return;
                    }

                    if (mCanceled) {
                        taskCanceled();

                        return;
                    }

                    // A missing target file after a full read fails the section and rewinds
                    // mCurrentPos to mStartPos, so a later run fetches the whole section again.
                    if (!mTask.isFileExist()) {
                        LogUtil.e(TAG, "[Downloader] File not exist after downloading.");
                        mCurrentPos = mStartPos;
                        mErrorCode = 4;
                        mStatus = STATUS_FAILED;
                        fireObserverEvent();
                        return;
                    }
                    mFinish = true;
                    LogUtil.e(TAG, "[Downloader] , [id:" + mDownloaderId + "]");
                    mStatus = STATUS_COMPLETED;
                    fireObserverEvent();
                    return;
                } else if (responseCode >= 300 && responseCode <= 307) {
                    // The Location header becomes the new request URL and the loop retries with
                    // the Range header still built from the current position.
                    final String newUrl = response.getLocation();
                    LogUtil.e(TAG, "[Downloader] Download Task request old url:" + mMttRequest.getUrl());
                    mMttRequest.setUrl(newUrl);
                    LogUtil.e(TAG, "[Downloader] Download Task 302,location:" + newUrl);
                    LogUtil.e(TAG, "[Downloader] Download Task request new url:" + mMttRequest.getUrl());
                    continue;
                } else if (responseCode == 403 && mRetryTimes < 2) {
                    FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error CODE :403", mVideoId);
                    sendVideoParser();
                    mRetryTimes++;
                    continue;
                } else if (responseCode == 404 && mRetryTimes < 2) {
                    FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error CODE :404", mVideoId);
                    sendVideoParser();
                    mRetryTimes++;
                    continue;
                } else if (responseCode == 416 && (mEndPos == mCurrentPos) && (mEndPos > 0)) {
                    //416 错误，并且当前位置等于末尾,说明分段下载的数据已经接收完了。
                    mStatus = STATUS_COMPLETED;
                } else if ((responseCode == 416 || responseCode == 406) && mEndPos == -1) {
                    //第一个分段去发送请求，如果返回416 错误，说明服务器不支持range字段。如果不重头下载的话，永远也下不来。

                    {
                        mErrorCode = 10;
                        mStatus = STATUS_FAILED;
                    }
                } else {
                    // Any other status fails with code 6, including 403 or 404 once the counter
                    // reaches 2 and a 416 that matches neither branch above.
                    LogUtil.e(TAG, "[Downloader] download fail status code:" + responseCode);
                    mErrorCode = 6;
                    mStatus = STATUS_FAILED;
                }

                // Every non-success branch above ends here with a single observer event for the
                // status it chose.
                fireObserverEvent();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from building or executing the request lands here; a cancel takes
                // priority over all retry logic.
                if (mCanceled) {
                    taskCanceled();
                    return;
                }

                LogUtil.e(TAG, "[Downloader] Download task " + mRetryTimes + " failed - ", e);
                // After two counted failures the section fails. An open-ended section on a
                // connected network, whose task has not marked ranges unsupported, gets code 10
                // and sets mHasTryNoRange, so a later failure on this downloader gets 7 or 3
                // unless setHasTryNoRange clears the flag.
                if (mRetryTimes >= 2) {

                    LogUtil.e(TAG, "[Downloader] request file length error, change the request without range!");
                    // 如果不支持断点续传，就将不支持的状态同步给任务，而不是下载就出错。
                    if (mEndPos == -1 && Apn.isNetworkConnected() && mTask != null && !mTask.isRangeNotSupported() && !mHasTryNoRange) {
                        mErrorCode = 10;
                        mHasTryNoRange = true;
                    } else if (e instanceof IOException && Apn.isNetworkConnected()) {
                        mErrorCode = 7;
                    } else {
                        mErrorCode = 3;
                    }

                    mStatus = STATUS_FAILED;
                    fireObserverEvent();
                    return;
                } else {
                    if (mCanceled) {
                        taskCanceled();
                        return;
                    }

                    //视频下载链接失效  重新解析
                    FileUtils.saveDownloadLogToFile("M3U8 DOWNLOADER 请求下载地址失败 error msg :" + e.getMessage(), mVideoId);
                    // Earlier failures call sendVideoParser and retry; e.g. the first failure
                    // raises the counter to 1, the second to 2, and the third then takes the
                    // branch above.
                    sendVideoParser();
                    mRetryTimes++;

                    //重试时调整读取超时
                    if (Apn.isNetworkConnected()) {
                        // The next requester's read timeout becomes 100000 ms only after the first
                        // failure, on a range-unsupported task, and only for a socket timeout;
                        // other retries on a connected network reset it to 30000 ms, and a
                        // disconnected network leaves it unchanged.
                        if ((mTask != null) && mTask.isRangeNotSupported() && mRetryTimes == 1 && (e instanceof SocketTimeoutException)) {
                            LogUtil.d(TAG, "[Downloader] reset read timeout to 100000");
                            mReadTimeout = 100000;//如果不支持range字段，就放大超时时间
                            continue;
                        }
                        mReadTimeout = 30000;//恢复超时时间

                    }
                    continue;
                }

            } finally {
                // Runs after every attempt, including each continue and return, so the connection
                // is closed through closeQuietly before any retry.
                LogUtil.e(TAG, "[Downloader] close connect [id:" + mDownloaderId + "]");
                closeQuietly();
            }
        }
    }

    @Override
    protected boolean isFirstDetectDownloader() {
        //endpos 为 -1 的分段当作探测请求
        return mEndPos == -1;

    }

    @Override
    protected boolean isRangeNotSupported() {
        // Delegates to the task, so every downloader that asks the same task gets the same range
        // verdict.
        return mTask.isRangeNotSupported();
    }

    @Override
    public boolean getIsCancelled() {
        return mCanceled;
    }

    private void notifyFileChanged() {
        mErrorCode = 8;
        mStatus = STATUS_FAILED;
        LogUtil.d(TAG, "etag has changed!downloading from beginning again...");
        fireObserverEvent();
    }

    private void taskCanceled() {
        mStatus = STATUS_CANCELED;
        fireObserverEvent();
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    /**
     * M3U8 下载器永远都不会处于等待状态
     */
    @Override
    public boolean isPending() {
        return false;
    }

    /**
     * Only the first call acts. A downloader that is mid-request or mid-read moves to
     * STATUS_CANCELING, and the running loop calls taskCanceled once it sees mCanceled; in any
     * other status the cancel is reported at once. Since isPending returns false here, the inner
     * branch always runs.
     */
    @Override
    public void cancel() {
        LogUtil.e(TAG, "[Downloader] Cancel task.");
        if (!mCanceled) {
            LogUtil.e(TAG, "[Downloader] Cancel task implemented.");
            mCanceled = true;

            if (!isPending()) {
                if (mStatus == STATUS_STARTED || mStatus == STATUS_PROGRESS) {
                    mStatus = STATUS_CANCELING;

                    fireObserverEvent();
                } else {
                    taskCanceled();
                }
            }
        }
    }

    /**
     * 当解析到多段视频地址时，调用此方法更新下载地址
     */
    @Override
    public void handMultiVideoResult(final String tag) {
        // The task resolves the tag to a URL; an empty result leaves request and task untouched,
        // otherwise both switch to it for the next attempt.
        String url = mTask.MutilReparseUrl(tag);
        if (!TextUtils.isEmpty(url)) {
            mMttRequest.setUrl(url);
            mTask.updateTaskbyUrl(url);
        }

    }


    /**
     * Collects one URL per quality: the direct URL when present, else the result of
     * saveMultiVideoDownloadUrl over the multi-part list, with a null result turned into an empty
     * string. The task's flags then pick sd first, then shd, then hd, and a task with none of them
     * gets an empty string. data, its data and its video info must be non-null.
     */
    private String handVideoUrl(VideoParseBean data) {
        VideoBean bean = data.getData().getVideoInfo();
        //视频解析上流区分高清、超清、标清

        String sdUrl = "";
        String shdUrl = "";
        String hdUrl = "";

        if (!TextUtils.isEmpty(bean.getVideo_urls().getSd())) {
            sdUrl = bean.getVideo_urls().getSd();
        } else {
            sdUrl = FileUtils.saveMultiVideoDownloadUrl(bean.getVideo_urls().getMulti_mp4_sd(), "sh", bean.getId(), "index.concat");
            if (TextUtils.isEmpty(sdUrl)) {
                sdUrl = "";
            }
        }
        if (!TextUtils.isEmpty(bean.getVideo_urls().getHd())) {
            hdUrl = bean.getVideo_urls().getHd();
        } else {
            hdUrl = FileUtils.saveMultiVideoDownloadUrl(bean.getVideo_urls().getMulti_mp4_hd(), "hd", bean.getId(), "index.concat");
            if (TextUtils.isEmpty(hdUrl)) {
                hdUrl = "";
            }

        }

        if (!TextUtils.isEmpty(bean.getVideo_urls().getShd())) {
            shdUrl = bean.getVideo_urls().getShd();
        } else {
            shdUrl = FileUtils.saveMultiVideoDownloadUrl(bean.getVideo_urls().getMulti_mp4_shd(), "shd", bean.getId(), "index.concat");
            if (TextUtils.isEmpty(shdUrl)) {
                shdUrl = "";
            }
        }

        String url = sdUrl;
        if (!mTask.isSd()) {
            if (mTask.isShd()) {
                url = shdUrl;
            } else if (mTask.isHd()) {
                url = hdUrl;
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * 根据视频解析结果按画质选出下载地址，并刷新任务的下载 Url
     */
    @Override
    public void handM3u8VideoResult(final VideoParseBean data) {

        // The chosen URL passes through the task's M3u8ReparseUrl; only a non-empty result
        // replaces the request URL and updates the task, and with a null task the result is
        // ignored.
        LogUtil.e(TAG, "======== [Downloader] handM3u8VideoResult ");
        if (mTask != null) {
            String url = handVideoUrl(data);

            LogUtil.e(TAG, "======== [Downloader] handM3u8VideoResult url :" + url);
            url = mTask.M3u8ReparseUrl(url);
            LogUtil.e(TAG, "======== [Downloader] download url :" + url);
            if (!TextUtils.isEmpty(url)) {
                mMttRequest.setUrl(url);
                mTask.updateTaskbyUrl(url);
            }
        }
    }
}
