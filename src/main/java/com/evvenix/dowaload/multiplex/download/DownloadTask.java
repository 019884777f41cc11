package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;
import com.evvenix.dowaload.multiplex.http.RequesterFactory;
import com.evvenix.dowaload.multiplex.task.Task;
import com.evvenix.dowaload.multiplex.task.TaskObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One offline download, a plain file or a video made of segments. The flag's low bits give the
 * kind: 0 a plain file (fetched into folder/fileName, resumed from the bytes saved), 1 an M3U8
 * playlist and 2 an ffconcat index of parts (each segment fetched into the folder as
 * "&lt;index&gt;&lt;ext&gt;", a finished one kept, an unfinished one fetched again; when all are
 * in, folder/fileName is written as the playlist or index over the local segments). Flag bit 0x20
 * hides the task, bit 0x10 marks a pre-download.
 * <p>
 * It runs on a thread of its own (startDownload), one segment after another through an
 * M3U8Downloader it observes, and tells its own observers: created (folder and playlist ready),
 * started, progress, then completed or failed (5). A pause (cancel) sets status 6 at once; the
 * run then stops without telling more.
 */
public class DownloadTask extends Task implements TaskObserver {

    private static final String TAG = "DownloadTask";

    public static final int FLAG_HIDDEN = 0x20;

    public static final int FLAG_PRE_DOWNLOAD = 0x10;

    private static final String TEMP_SUFFIX = ".tmp";

    private static final int MAX_REDIRECTS = 5;

    /** The absolute addresses of the segments (one entry, the file, for a plain download). */
    public List<String> mElements = new ArrayList<String>();

    /** The segments still to fetch, by index, next first. */
    public LinkedList<Integer> mM3U8DownQueue = new LinkedList<Integer>();

    private String mUrl;

    private String mFileName;

    private String mFileFolderPath;

    private volatile long mDownloadedSize;

    private volatile long mTotalSize;

    private boolean mSupportResume;

    private String mReferer;

    private int mFlag;

    private long mCostTime;

    private String mM3u8FileName;

    private Map<String, String> mHeader;

    private String mM3u8DownloadUrl;

    private long mCreateTime;

    private String mETag;

    private int mMaxThreadNum = 1;

    private String mAnnotation;

    private String mAnnotationExt;

    private long mSaveFlowSize;

    private String mQuality;

    private boolean mNeedNotification;

    private boolean mForground;

    private volatile boolean mDeleted;

    private volatile boolean mCanceled;

    private boolean mRangeNotSupported;

    private String mErrorDesc;

    private String mVideoM3u8ResposeStr;

    private RandomAccessFile mSavedFile;

    private volatile M3U8Downloader mDownloader;

    /** Bumped by each start: a run left over from before a pause stops at its next step. */
    private volatile int mRunId;

    private int mCurrentElement;

    /** Bytes of the segments already in. */
    private long mElementDoneBytes;

    private long mRunStartTime;

    private long mLastSpeedTime;

    private long mLastSpeedSize;

    private long mSpeed;

    /** A task rebuilt from its saved record. */
    public DownloadTask(int taskId, byte status, String url, String fileName, String fileFolderPath,
                        long downloadedSize, long totalSize, boolean supportResume, String referer, int flag,
                        boolean restored, long costTime, String m3u8FileName, Map<String, String> header) {
        this(taskId, url, fileName, fileFolderPath, downloadedSize, totalSize, supportResume, referer, flag, header,
                restored);
        mStatus = status;
        mCostTime = costTime;
        mM3u8FileName = m3u8FileName;
    }

    /** A task made again from a saved record (taskId -1 when it is to be added anew). */
    public DownloadTask(int taskId, String url, String fileName, String fileFolderPath, long downloadedSize,
                        long totalSize, boolean supportResume, String referer, int flag, Map<String, String> header,
                        boolean restored) {
        mTaskId = taskId;
        mUrl = url;
        mFileName = fileName;
        mFileFolderPath = fileFolderPath;
        mDownloadedSize = downloadedSize;
        mTotalSize = totalSize;
        mSupportResume = supportResume;
        mReferer = referer;
        mFlag = flag;
        mHeader = header;
    }

    /** A new download of an offline video (its id and quality come from the record). */
    public DownloadTask(String url, String fileName, String filePath, long fileSize, String referer, int flag,
                        Map<String, String> header, VideoDownloadInfo info) {
        this(-1, url, fileName, filePath, 0, fileSize, true, referer, flag, header, false);
        if (info != null) {
            mVideoId = info.mVideoId;
            mQuality = info.mQuality;
        }
        mCreateTime = System.currentTimeMillis();
    }

    public static boolean isM3U8(int flag) {
        int kind = flag & 0x3;
        return kind == 1 || kind == 2;
    }

    public boolean isM3U8() {
        return isM3U8(mFlag);
    }

    private boolean isConcat() {
        return (mFlag & 0x3) == 2;
    }

    // ------------------------------------------------------------------ running

    /** Starts the download on its own thread (the task manager's turn for it). */
    public void startDownload() {
        mCanceled = false;
        mErrorDesc = null;
        final int runId = ++mRunId;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runTask(runId);
            }
        }, "download-task:" + mTaskId);
        worker.start();
    }

    /** Stops the download; the task is paused (status 6) and can be resumed. */
    public void cancel() {
        mCanceled = true;
        mStatus = STATUS_CANCELED;
        M3U8Downloader downloader = mDownloader;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private void runTask(int runId) {
        mRunStartTime = System.currentTimeMillis();
        mLastSpeedTime = mRunStartTime;
        mLastSpeedSize = mDownloadedSize;
        try {
            File folder = new File(mFileFolderPath);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("can't make " + folder);
            }
            prepareElements();
        } catch (IOException e) {
            failed(runId, 3, "prepare: " + e.getMessage());
            return;
        }
        if (stopped(runId)) {
            return;
        }
        mStatus = STATUS_CREATED;
        fireObserverEvent();
        mStatus = STATUS_STARTED;
        fireObserverEvent();
        while (!stopped(runId)) {
            Integer index = mM3U8DownQueue.peek();
            if (index == null) {
                break;
            }
            if (!downloadElement(runId, index)) {
                return;
            }
            mM3U8DownQueue.poll();
        }
        if (stopped(runId)) {
            return;
        }
        try {
            if (isM3U8()) {
                writeLocalIndex();
            }
        } catch (IOException e) {
            failed(runId, 5, "index: " + e.getMessage());
            return;
        }
        mTotalSize = mDownloadedSize;
        updateCostTime();
        mStatus = STATUS_COMPLETED;
        fireObserverEvent();
    }

    /**
     * true once the task was paused or deleted (or started again since): the run ends quietly, as
     * the pause itself set the status and told the manager (the task may already be queued
     * again).
     */
    private boolean stopped(int runId) {
        if (runId != mRunId) {
            return true;
        }
        if (!mCanceled && !mDeleted) {
            return false;
        }
        closeSavedFile();
        updateCostTime();
        return true;
    }

    private void failed(int runId, int errorCode, String desc) {
        if (stopped(runId)) {
            return;
        }
        closeSavedFile();
        updateCostTime();
        mErrorDesc = "error " + errorCode + ": " + desc;
        LogUtil.e(TAG, "[" + mTaskId + "] " + mErrorDesc);
        mStatus = STATUS_FAILED;
        fireObserverEvent();
    }

    /**
     * Fetches one segment (or the file); false when the task stopped or failed on it. A server
     * refusing ranges (error 10) gets the part once more without one.
     */
    private boolean downloadElement(int runId, int index) {
        mCurrentElement = index;
        long start = 0;
        if (!isM3U8()) {
            File file = new File(mFileFolderPath, mFileName);
            start = mSupportResume ? Math.min(mDownloadedSize, file.length()) : 0;
            mDownloadedSize = start;
        }
        M3U8Downloader downloader = new M3U8Downloader(this, new DownloadSections.DownloadSection(0, start, -1),
                index, mTotalSize);
        mDownloader = downloader;
        downloader.run();
        mDownloader = null;
        if (stopped(runId)) {
            return false;
        }
        closeSavedFile();
        if (downloader.mStatus == STATUS_COMPLETED) {
            if (isM3U8()) {
                File part = new File(mFileFolderPath, elementName(index) + TEMP_SUFFIX);
                File done = new File(mFileFolderPath, elementName(index));
                if (!part.renameTo(done)) {
                    failed(runId, 4, "can't keep " + done);
                    return false;
                }
                mElementDoneBytes += done.length();
                mDownloadedSize = mElementDoneBytes;
            }
            return true;
        }
        if (downloader.getErrorCode() == 10 && !mRangeNotSupported) {
            mRangeNotSupported = true;
            return downloadElement(runId, index);
        }
        failed(runId, downloader.getErrorCode(), "segment " + index + " of " + downloader.getTaskUrl() + " (HTTP "
                + downloader.getResponseCode() + ")");
        return false;
    }

    // ------------------------------------------------------------------ the downloader's calls

    /** The address the downloader fetches now: the current segment's, or the file's. */
    public String getM3u8TaskUrl() {
        if (isM3U8()) {
            return mElements.get(mCurrentElement);
        }
        return TextUtils.isEmpty(mM3u8DownloadUrl) ? mUrl : mM3u8DownloadUrl;
    }

    /**
     * The first answer of a segment or the file: opens the file it goes to (a segment from its
     * start; the file from where it stopped, or again from the start when the server sends it
     * whole) and learns the file's size. false stops the downloader.
     */
    public boolean onFirstM3U8RequestFinished(Downloader downloader, MttResponse response, int downloaderId) {
        if (mCanceled || mDeleted) {
            return false;
        }
        try {
            if (isM3U8()) {
                openSavedFile(new File(mFileFolderPath, elementName(downloaderId) + TEMP_SUFFIX), true);
                return true;
            }
            boolean partial = response.getStatusCode() == 206;
            if (!partial && downloader.getCurrentPos() > 0) {
                downloader.setCurrentPos(0);
                mDownloadedSize = 0;
            }
            long total = totalFromRange(response.getContentRange());
            if (total <= 0 && response.getContentLength() > 0) {
                total = downloader.getCurrentPos() + response.getContentLength();
            }
            if (total > 0) {
                mTotalSize = total;
            }
            if (!TextUtils.isEmpty(response.getETag())) {
                mETag = response.getETag();
            }
            openSavedFile(new File(mFileFolderPath, mFileName), downloader.getCurrentPos() == 0);
            return true;
        } catch (IOException e) {
            mErrorDesc = e.getMessage();
            return false;
        }
    }

    /** Writes bytes the downloader received at their place in the file. */
    public void writeDataFromNet(int downloaderId, long pos, byte[] data, int len) throws IOException {
        synchronized (this) {
            if (mDeleted || mCanceled || mSavedFile == null) {
                throw new IOException("task stopped");
            }
            mSavedFile.seek(pos);
            mSavedFile.write(data, 0, len);
        }
    }

    /** The downloader is at currentPos of its segment (or the file). */
    public void updateM3u8File(int downloaderId, long currentPos, int len, long m3u8Size) {
        if (isM3U8()) {
            mDownloadedSize = mElementDoneBytes + currentPos;
        } else {
            mDownloadedSize = currentPos;
            if (mTotalSize < currentPos) {
                mTotalSize = currentPos;
            }
        }
    }

    /** A downloader that found its part already in. */
    public void update(int downloaderId, long currentPos, long downloadedSize) {
        updateM3u8File(downloaderId, currentPos, 0, downloadedSize);
    }

    public boolean isFileExist() {
        File file = isM3U8() ? new File(mFileFolderPath, elementName(mCurrentElement) + TEMP_SUFFIX)
                : new File(mFileFolderPath, mFileName);
        return file.exists();
    }

    /** Percent done: segments in for a playlist, bytes for a file. */
    public int getProgress() {
        if (isM3U8()) {
            int count = mElements.size();
            return count == 0 ? 0 : (count - mM3U8DownQueue.size()) * 100 / count;
        }
        return mTotalSize <= 0 ? 0 : (int) (mDownloadedSize * 100 / mTotalSize);
    }

    /**
     * A new address of the video from the video service: a playlist (or index) is read again and
     * the current segment's new address returned; a file's new address is returned as it is.
     */
    public String M3u8ReparseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        mUrl = url;
        if (!isM3U8()) {
            return url;
        }
        try {
            loadElements();
            return mCurrentElement < mElements.size() ? mElements.get(mCurrentElement) : "";
        } catch (IOException e) {
            LogUtil.e(TAG, "re-read " + url + ": " + e);
            return "";
        }
    }

    /** A new multi-part index (its path): the current part's new address. */
    public String MutilReparseUrl(String tag) {
        return M3u8ReparseUrl(tag);
    }

    /** The downloader now fetches this address. */
    public void updateTaskbyUrl(String url) {
        mM3u8DownloadUrl = url;
    }

    @Override
    public void onTaskCreated(Task task) {
    }

    @Override
    public void onTaskStarted(Task task) {
    }

    /** The downloader received more: the task's progress is told (about once a second). */
    @Override
    public void onTaskProgress(Task task) {
        if (mCanceled || mDeleted) {
            return;
        }
        mStatus = STATUS_PROGRESS;
        fireObserverEvent();
    }

    @Override
    public void onTaskCompleted(Task task) {
    }

    @Override
    public void onTaskFailed(Task task) {
    }

    @Override
    public void onTaskExtEvent(Task task) {
    }

    // ------------------------------------------------------------------ the manager's calls

    /** Takes a speed sample (bytes a second since the last one). */
    public void accumulateSpeedData() {
        long now = System.currentTimeMillis();
        if (now > mLastSpeedTime) {
            mSpeed = Math.max(0, (mDownloadedSize - mLastSpeedSize) * 1000 / (now - mLastSpeedTime));
        }
        mLastSpeedTime = now;
        mLastSpeedSize = mDownloadedSize;
    }

    /** Flushes what was written to the storage, so the saved size is never ahead of the file. */
    public void saveConfigData() {
        synchronized (this) {
            try {
                if (mSavedFile != null) {
                    mSavedFile.getFD().sync();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "sync: " + e);
            }
        }
    }

    /** Adds the time of the current run to the time spent downloading. */
    public void updateCostTime() {
        if (mRunStartTime > 0) {
            long now = System.currentTimeMillis();
            mCostTime += now - mRunStartTime;
            mRunStartTime = now;
        }
    }

    public void closeSavedFile() {
        synchronized (this) {
            if (mSavedFile != null) {
                try {
                    mSavedFile.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "close: " + e);
                }
                mSavedFile = null;
            }
        }
    }

    // ------------------------------------------------------------------ playlists

    /** The segments of the video, and which of them are still to fetch. */
    private void prepareElements() throws IOException {
        if (!isM3U8()) {
            mElements.clear();
            mElements.add(mUrl);
            mM3U8DownQueue.clear();
            mM3U8DownQueue.add(0);
            return;
        }
        if (mElements.isEmpty()) {
            loadElements();
        }
        mM3U8DownQueue.clear();
        mElementDoneBytes = 0;
        for (int i = 0; i < mElements.size(); i++) {
            File done = new File(mFileFolderPath, elementName(i));
            if (done.isFile()) {
                mElementDoneBytes += done.length();
            } else {
                mM3U8DownQueue.add(i);
            }
        }
        mDownloadedSize = mElementDoneBytes;
    }

    /** Reads the playlist (following a master playlist to its first stream) or the index. */
    private void loadElements() throws IOException {
        String base = mUrl;
        String text = readText(base);
        if (!isConcat() && text.contains("#EXT-X-STREAM-INF")) {
            List<String> streams = entries(text);
            if (streams.isEmpty()) {
                throw new IOException("no stream in " + base);
            }
            base = resolve(base, streams.get(0));
            text = readText(base);
        }
        List<String> entries = entries(text);
        if (entries.isEmpty()) {
            throw new IOException("no segment in " + base);
        }
        List<String> elements = new ArrayList<String>();
        for (String entry : entries) {
            elements.add(resolve(base, entry));
        }
        mElements = elements;
        mVideoM3u8ResposeStr = text;
    }

    /** The segment addresses in order: M3U8 lines that are not tags, or an index's "file" lines. */
    private List<String> entries(String text) {
        List<String> entries = new ArrayList<String>();
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (isConcat()) {
                if (line.startsWith("file ")) {
                    entries.add(unquote(line.substring(5).trim()));
                }
            } else if (line.length() > 0 && !line.startsWith("#")) {
                entries.add(line);
            }
        }
        return entries;
    }

    /** Writes folder/fileName: the playlist (or index) over the local segments. */
    private void writeLocalIndex() throws IOException {
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (String raw : mVideoM3u8ResposeStr.split("\r?\n")) {
            String line = raw.trim();
            if (isConcat() ? line.startsWith("file ") : (line.length() > 0 && !line.startsWith("#"))) {
                String local = elementName(index++);
                out.append(isConcat() ? "file '" + local + "'" : local);
            } else {
                out.append(raw);
            }
            out.append('\n');
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(mFileFolderPath, mFileName)), "UTF-8");
        try {
            writer.write(out.toString());
        } finally {
            writer.close();
        }
    }

    /** A segment's file name: its index and the extension of its address (".ts" by default). */
    private String elementName(int index) {
        String ext = ".ts";
        if (index >= 0 && index < mElements.size()) {
            String path = mElements.get(index);
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                ext = path.substring(dot);
            }
        }
        return index + ext;
    }

    private String readText(String address) throws IOException {
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            return new String(readAll(new FileInputStream(address)), "UTF-8");
        }
        Requester requester = RequesterFactory.getRequester();
        try {
            MttRequest request = new MttRequest();
            request.setUrl(address);
            request.setReferer(mReferer);
            if (mHeader != null) {
                for (Map.Entry<String, String> header : mHeader.entrySet()) {
                    if (!TextUtils.isEmpty(header.getKey()) && !TextUtils.isEmpty(header.getValue())) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
            for (int i = 0; i <= MAX_REDIRECTS; i++) {
                MttResponse response = requester.execute(request);
                int code = response.getStatusCode();
                if (code >= 300 && code <= 307 && response.getLocation() != null) {
                    request.setUrl(resolve(request.getUrl(), response.getLocation()));
                    continue;
                }
                if (code != 200 || response.getInputStream() == null) {
                    throw new IOException("HTTP " + code + " for " + request.getUrl());
                }
                return new String(readAll(response.getInputStream()), "UTF-8");
            }
            throw new IOException("too many redirects for " + address);
        } finally {
            requester.close();
        }
    }

    private void openSavedFile(File file, boolean fromStart) throws IOException {
        synchronized (this) {
            closeSavedFile();
            RandomAccessFile saved = new RandomAccessFile(file, "rw");
            if (fromStart) {
                saved.setLength(0);
            }
            mSavedFile = saved;
        }
    }

    private static long totalFromRange(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        try {
            return slash < 0 ? -1 : Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String resolve(String base, String entry) throws IOException {
        if (entry.startsWith("http://") || entry.startsWith("https://") || entry.startsWith("/") && !base.startsWith("http")) {
            return entry;
        }
        if (base.startsWith("http://") || base.startsWith("https://")) {
            return new URL(new URL(base), entry).toString();
        }
        return new File(new File(base).getParentFile(), entry).getPath();
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && (value.startsWith("'") && value.endsWith("'")
                || value.startsWith("\"") && value.endsWith("\""))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ record

    void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public String getTaskUrl() {
        return mUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileFolderPath() {
        return mFileFolderPath;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public boolean getIsSupportResume() {
        return mSupportResume;
    }

    public String getReferer() {
        return mReferer;
    }

    public int getFlag() {
        return mFlag;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public String getM3u8FileName() {
        return mM3u8FileName;
    }

    public Map<String, String> getmHeader() {
        return mHeader;
    }

    public void setmHeader(Map<String, String> header) {
        mHeader = header;
    }

    public String getM3U8DownloadUrl() {
        return mM3u8DownloadUrl;
    }

    public void setM3U8DownloadUrl(String url) {
        mM3u8DownloadUrl = url;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public String getETag() {
        return mETag;
    }

    public void setETag(String eTag) {
        mETag = eTag;
    }

    public int getMaxThreadNum() {
        return mMaxThreadNum;
    }

    public void setMaxThreadNum(int maxThreadNum) {
        mMaxThreadNum = maxThreadNum;
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    public void setAnnotation(String annotation) {
        mAnnotation = annotation;
    }

    public String getAnnotationExt() {
        return mAnnotationExt;
    }

    public void setAnnotationExt(String annotationExt) {
        mAnnotationExt = annotationExt;
    }

    public long getSaveFlowSize() {
        return mSaveFlowSize;
    }

    public void setSaveFlowSize(long saveFlowSize) {
        mSaveFlowSize = saveFlowSize;
    }

    public String getQuality() {
        return mQuality;
    }

    /** Standard definition (also when the quality is not known). */
    public boolean isSd() {
        return TextUtils.isEmpty(mQuality) || "sd".equals(mQuality);
    }

    public boolean isHd() {
        return "hd".equals(mQuality);
    }

    public boolean isShd() {
        return "shd".equals(mQuality);
    }

    public void setNeedNotification(boolean needNotification) {
        mNeedNotification = needNotification;
    }

    public boolean isForground() {
        return mForground;
    }

    /** A task of the screen in front downloads at normal thread priority, others at the lowest. */
    public void setForground(boolean forground) {
        mForground = forground;
        M3U8Downloader downloader = mDownloader;
        if (downloader != null) {
            downloader.refreshThreadPriority();
        }
    }

    /** The task is being deleted: nothing more is written. */
    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
        if (deleted) {
            cancel();
        }
    }

    public boolean isHidden() {
        return (mFlag & FLAG_HIDDEN) == FLAG_HIDDEN;
    }

    public boolean isPreDownload() {
        return (mFlag & FLAG_PRE_DOWNLOAD) == FLAG_PRE_DOWNLOAD;
    }

    public boolean isRangeNotSupported() {
        return mRangeNotSupported;
    }

    /** Requests go to a web server (not the app's own services). */
    public boolean getIsWWW() {
        return true;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }

    /** The video's playlist (or index) as it was read, "" for a plain file. */
    public String getmVideoM3u8ResposeStr() {
        return mVideoM3u8ResposeStr == null ? "" : mVideoM3u8ResposeStr;
    }

    /** Bytes a second at the last speed sample. */
    public long getSpeed() {
        return mSpeed;
    }
}
