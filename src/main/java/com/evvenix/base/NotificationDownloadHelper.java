/*
 * Declares the download entry points that a concrete helper implements. init prepares the helper
 * with a Context, and the download overloads start a download from a JSON object, from a URL and
 * title, or from a URL with advert report data. onDestroy ends its use. The two setters store
 * values in protected fields that the subclass reads.
 */
package com.evvenix.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;

/**
 * Downloads files (mostly APKs) with a notification; AdvertDownLoadManager does the work.
 * taskDownloadUrl names the one download whose progress goes to progressListener.
 */
public abstract class NotificationDownloadHelper {
    /**
     * Null until setProgressListener is called, and may be set to null again.
     */
    protected DownloadProgressListener progressListener;
    protected String taskDownloadUrl;

    public void setTaskDownloadUrl(String taskDownloadUrl) {
        this.taskDownloadUrl = taskDownloadUrl;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Takes a Context, and is declared apart from the download methods, which each take their own
     * Context.
     */
    public abstract void init(Context context);

    public abstract void download(Context context, JSONObject object);

    public abstract void download(Context context, String url, String title);

    public abstract void download(Context context, String downLoadUrl, GDTSpecialDownloadInfo gdtInfo);

    /**
     * needFinish is handed to the subclass, and its effect is decided there.
     */
    public abstract void download(Context context, String downLoadUrl, DownloadReportInfo downloadReportInfo,
                                  GDTSpecialDownloadInfo gdtInfo, boolean needFinish);

    public abstract void download(Context context, String url, String title, boolean finish);

    /**
     * Same arguments as the title overload plus gameId and type, under its own method name.
     */
    public abstract void dwonload(Context context, String url, String title, String gameId, String type);

    public abstract void download(Context context, String url, String title, String type);

    public abstract void onDestroy();
}
