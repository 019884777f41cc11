/*
 * Runs advert APK downloads from start to install. Each public entry point first asks oprationLoad
 * whether a new task is needed. It then either starts a FileDownloader task directly (on Wi-Fi
 * when the dialog config is "0") or shows a confirmation dialog whose confirm button starts it.
 * Started tasks live in the static taskMap keyed by URL, and each gets an AdvertDownloadListener
 * that drives a custom notification with pause and delete broadcasts, sends start, completion and
 * install reports built from DownloadReportInfo, and launches the package installer when the file
 * is complete. A connectivity receiver, registered with the first download, pauses running tasks
 * on mobile data and restarts them on Wi-Fi; onDestroy pauses active tasks and empties the map.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.advert.R;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.advert.dialog.GdtDownloadDialog;
import com.evvenix.advert.receiver.DeleteDownloadReceiver;
import com.evvenix.advert.receiver.PauseDownloadReceiver;
import com.evvenix.advert.utils.AdvertPerference;
import com.evvenix.base.DownloadProgressListener;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.NotificationDownloadHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.permission.PermissionManager;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * progressListener and taskDownloadUrl are not declared here, so they come from
 * NotificationDownloadHelper; the listener callbacks forward progress only for the task whose URL
 * equals taskDownloadUrl.
 */
public class AdvertDownLoadManager extends NotificationDownloadHelper {
    // 文件存储路经
    public static final String DOWNLOAD_PATH = GlobalDefine.APP_PATH + "advert/apk/";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    /**
     * Read it through getFileDownloader so the network thread limit is applied on first use.
     */
    public static FileDownloader fileDownloader;
    public static final String GAME_ID = "gameId";
    public static final String TYPE = "hasReward";
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * Compared by exact equality with the exception message in error(), so only a message with
     * exactly this text gets the paused display.
     */
    public static final String TIMEOUT = "recvfrom failed: ETIMEDOUT (Connection timed out)";
    /**
     * Matched with contains() against the error message, so any message holding this text counts
     * as a storage-full failure.
     */
    public static final String FILE_LARGE = "he file is too large to store";
    public static final String HAS_REWARD = "1";//有奖励
    public static final String HAS_NO_REWARD = "0";//没有奖励
    /**
     * Static, so every instance shares it; keyed by download URL. A URL with an entry is treated
     * by oprationLoad as already downloading, and entries leave only on completion, the
     * storage-full error, or deleteAll.
     */
    public static Map<String, BaseDownloadTask> taskMap = new HashMap<String, BaseDownloadTask>();
    /**
     * Action ids that AssemblyUrl appends as actionid; install is 6 and completion is 7, so the
     * numbers do not follow the order of events.
     */
    public static final String REPORT_START = "5";
    public static final String REPORT_COMPLETE = "7";
    public static final String REPORT_INSTALL = "6";
    /**
     * Outer field shared by all listeners: started() clears it and error() stores the latest
     * exception message before choosing how to show the failure.
     */
    private String loadError;
    /**
     * Guards registerNetworkReceiver so mReceiver is registered at most once per instance, and
     * lets onDestroy unregister only what was registered.
     */
    private boolean isRegist;
    public static final String WIFI = "WIFI";
    /**
     * Created by the first AdvertDownloadListener and then reused for every notification.
     */
    public NotificationManager notificationManager;
    public static final String GOOGLE_NEXUS = "Nexus";
    /**
     * Tag value put on a task before pausing it, so paused() returns early instead of re-posting a
     * notification that has just been cancelled.
     */
    public static final int DELETE = 0x04;
    /**
     * Application context taken when the instance is built; toasts, receivers and installer
     * launches use it, so none of them holds an activity.
     */
    private Context mApp = GameApplicationContext.mContext;

    /**
     * Lazily takes the FileDownloader singleton and, on the first call only, limits it to three
     * concurrent network threads.
     */
    public static FileDownloader getFileDownloader() {
        if (fileDownloader == null) {
            fileDownloader = FileDownloader.getImpl();
            fileDownloader.setMaxNetworkThreadCount(3);
        }
        return fileDownloader;
    }

    @Override
    public void init(Context context) {
        // 5 s connect timeout, direct connection (FileDownloader 1.7.7 takes a connection creator)
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new FileDownloadUrlConnection.Creator(
                new FileDownloadUrlConnection.Configuration().connectTimeout(5000).proxy(Proxy.NO_PROXY))));
    }

    @Override
    public void download(Context context, JSONObject object) {
        String hasReward = object.getString(TYPE);
        String url = object.getString(URL);//下载链接
        // With "1" the report info holds only the gameId and no report URL, so the report* methods
        // do nothing; completed() still posts the gameId through getReportedData.
        if (HAS_REWARD.equals(hasReward)) {
            String gameId = object.getString(GAME_ID);//游戏ID
            DownloadReportInfo downloadReportInfo = new DownloadReportInfo();
            downloadReportInfo.setGameId(gameId);
            show(context, url, "", downloadReportInfo, false);
        } else {
            show(context, url, "", null, false);
        }
    }

    @Override
    public void download(Context context, String url, String title) {
        if (oprationLoad(url)) {
            if ("0".equals(UcmManager.getInstance().getConfig("f_advert_wifi_download_dialog")) && NetworkUtils.isWifi(context)) {
                download(url, title, null);
            } else {
                show(context, url, title, null, false);
            }
        }
    }

    @Override
    public void download(Context context, String downLoadUrl, GDTSpecialDownloadInfo gdtInfo) {
        if (oprationLoad(downLoadUrl)) {
            if ("0".equals(AdvertPerference.getAdvertConfig("f_advert_wifi_download_dialog")) && NetworkUtils.isWifi(context)) {
                download(downLoadUrl, "", null);
            } else {
                specialShow(context, downLoadUrl, gdtInfo, null, false);
            }
        }
    }

    @Override
    public void download(Context context, String downLoadUrl, DownloadReportInfo downloadReportInfo, GDTSpecialDownloadInfo gdtInfo, boolean needFinish) {
        if (oprationLoad(downLoadUrl)) {
            if ("0".equals(AdvertPerference.getAdvertConfig("f_advert_wifi_download_dialog")) && NetworkUtils.isWifi(context)) {
                download(downLoadUrl, "", downloadReportInfo);
                if (needFinish) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception ex) {
                    }
                }
            } else {
                specialShow(context, downLoadUrl, gdtInfo, downloadReportInfo, needFinish);
            }
        } else {
            if (needFinish) {
                try {
                    ((Activity) context).finish();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void download(Context context, String url, String title, boolean finish) {
        if (oprationLoad(url)) {
            if ("0".equals(AdvertPerference.getAdvertConfig("f_advert_wifi_download_dialog")) && NetworkUtils.isWifi(context)) {
                download(url, title, null);
                if (finish) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception ex) {
                    }
                }
            } else {
                show(context, url, title, null, finish);
            }
        } else {
            if (finish) {
                try {
                    ((Activity) context).finish();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void dwonload(Context context, String url, String title, String gameId, String type) {
        if (oprationLoad(url)) {
            if (!NetworkUtils.isConnect(mApp)) {
                NetworkUtils.checkNetWork(mApp);
                return;
            }
            DownloadReportInfo downloadReportInfo = new DownloadReportInfo();
            downloadReportInfo.setGameId(gameId);
            if ("moblie_mode".equals(type)) {
                if (!WIFI.equals(AndroidApiUtils.GetNetworkType(context))) {
                    show(context, url, title, downloadReportInfo, false);
                    return;
                } else {
                    download(url, title, downloadReportInfo);
                }
            }
        }
    }

    @Override
    public void download(Context context, String url, String title, String type) {
        if (oprationLoad(url)) {
            if (!NetworkUtils.isConnect(mApp)) {
                NetworkUtils.checkNetWork(mApp);
                return;
            }
            if ("moblie_mode".equals(type)) {
                if (!WIFI.equals(AndroidApiUtils.GetNetworkType(context))) {
                    show(context, url, title, null, false);
                    return;
                } else {
                    download(url, title, null);
                }
            }
        }
    }


    /**
     * gdtInfo is dereferenced whenever a connection exists, so it must be non-null then, and
     * mContext must be a FragmentActivity for the dialog to show. The click listener starts the
     * task directly with an empty title.
     */
    public void specialShow(final Context mContext, final String downLoadUrl, GDTSpecialDownloadInfo gdtInfo, final DownloadReportInfo downloadReportInfo, final boolean needFinish) {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            GdtDownloadDialog gdtDownloadDialog = new GdtDownloadDialog();
            gdtDownloadDialog.setBg(gdtInfo.getBgUrl());
            gdtDownloadDialog.setIcon(gdtInfo.getIcon());
            gdtDownloadDialog.setNameTv(gdtInfo.getName());
            gdtDownloadDialog.setdescTv(gdtInfo.getDesc());
            gdtDownloadDialog.showStyleDialog((FragmentActivity) mContext);
            gdtDownloadDialog.setmDownloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(downLoadUrl, "", downloadReportInfo);
                }
            });
            // Closing the caller is tied to dismissal, so it happens whether the user downloads or
            // cancels.
            gdtDownloadDialog.setmDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (needFinish) {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception ex) {
                        }
                    }
                }
            });

        }
    }


    /**
     * The message depends on whether the device is on Wi-Fi when the dialog is built. Listeners
     * are attached before the dialog is shown, and the dialog appears only if oprationLoad still
     * allows a new task.
     */
    public void show(final Context mContext, final String downLoadUrl, final String downLoadTitle, final DownloadReportInfo downloadReportInfo, final boolean needFinish) {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            final  AnzoUiDialog1Fragment dialog= AnzoUiDialogManager.initDialog1();
            dialog.setContentMessage(NetworkUtils.isWifi(mContext) ? mContext.getResources().getString(R.string.download_wifi_attention) : mContext.getResources().getString(R.string.download_not_wifi_attention));
            dialog.setLeftButtonMessage("取消");
            dialog.setRightButtonMessage("确定下载");
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again at click time because the network may have
                    // changed while the dialog was open; when disconnected, the dialog stays open
                    // after the toast.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                    } else {
                        if (isValid(downLoadUrl)) {
                            // A Handler created here posts to the current thread's looper, so the
                            // download starts after the click handling returns; the dialog is
                            // dismissed even when isValid rejects the URL.
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    download(downLoadUrl, downLoadTitle, downloadReportInfo);
                                }
                            });
                        }
                        dialog.dismissAllowingStateLoss();
                    }
                }
            });
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (needFinish) {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
            // Checked again, so a file or task that appeared since the caller's check is installed
            // or resumed instead of offered a second time.
            if (oprationLoad(downLoadUrl)) {
                dialog.showStyleDialog((FragmentActivity) mContext);
            }

        }
    }

    /**
     * 判断手机的内存卡是否可用
     */
    public boolean avaiableMedia() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Gatekeeper that returns true only when a new task should be created. With no media it shows
     * a toast and returns false. A file on disk with no mapped task is installed and returns
     * false. With no task and no file it returns true. A mapped task is restarted if it is in
     * error or paused, and always gets a loading toast and false. The file name comes from
     * getFileName, which opens a connection to the URL, so this call touches the network. Any
     * exception falls through to true.
     */
    public boolean oprationLoad(String url) {
        try {
            if (!avaiableMedia()) {
                ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.no_sd));
                return false;
            }
            File downloadDir = new File(DOWNLOAD_PATH);
            if (downloadDir == null || !downloadDir.exists())
                downloadDir.mkdirs();
            String filePath = DOWNLOAD_PATH + AdvertDownLoadManager.getFileName(url);
            File file = new File(filePath);
            BaseDownloadTask task = taskMap.get(url);
            // 1000 matches no FileDownloadStatus value, so a task whose status cannot be read is
            // never restarted below.
            int status = 1000;
            if (task != null) {
                try {
                    status = task.getStatus();
                } catch (Exception ex) {
                }
            }

            // Example: first request for a URL with no file gives true; a second request while its
            // task runs gives false with a toast; after completed() removes the entry, a request
            // for the same URL finds the file and opens the installer.
            if (file != null && file.exists() && task == null) {
                installApk(file);
                return false;
            } else if (task == null) {
                return true;
            } else {
                if ((FileDownloadStatus.error == status || FileDownloadStatus.paused == status)) {//重置任务,支持重复启动任务
                    task.reuse();
                    task.start();
                }
                ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.is_loading));
                return false;
            }
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Returns false without starting anything when the file is missing. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from the application context rather than an activity.
     */
    public boolean installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file.exists()) {// 判断文件是否存在
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Plain substring test: "http" also matches "https", and the text may appear anywhere in the
     * URL. An empty or null URL shows the failure toast and returns false.
     */
    public boolean isValid(String url) {
        if (!TextUtils.isEmpty(url) && (url.contains(HTTP) || url.contains(HTTPS))) {
            return true;
        } else {
            ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.download_failed));
            return false;
        }
    }

    /**
     * Opens a connection and scans every response header value for "filename". Empty input returns
     * "". A null connection or header map returns null before any fallback. Exceptions fall
     * through to the fallback built from the last URL path segment.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path))
			return "";
        String fileName = "";
        boolean isOk = false;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            if (conn == null) {//根据路径new出一个URLConnection对象
                return null;
            }

            // Reading the header fields makes URLConnection perform the request, so this blocks
            // the calling thread for a network round trip.
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {//获取响应中的头字段和值的map
                return null;
            }

            Set<String> key = hf.keySet();
            if (key == null) {//获取响应中的key的set集合
                return null;
            }

            for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
                String keyStr = it.next();
                List<String> valueStr = hf.get(keyStr);//获取map中key对应的列表

                // Each value is checked in turn, so when one header holds several matching values,
                // the last one wins; the outer loop then stops after that header.
                for (String str : valueStr) {
                    try {
                        // Re-decodes the header's ISO-8859-1 bytes as GBK so that non-Latin file
                        // names sent as raw bytes come out readable.
                        str = new String(str.getBytes("ISO-8859-1"), "GBK");
                        int index = str.indexOf("filename");    //filename字段定位
                        if (index >= 0) {
                            // Example: "attachment; filename=game.apk" gives "=game.apk" after the
                            // cut, "=" is found at 0, and the name becomes "game.apk". Quotes are
                            // kept, so filename="a.apk" yields "a.apk" with its quote marks.
                            // Without "=", indexOf gives -1 and the whole remainder is used.
                            str = str.substring(index + "filename".length());
                            index = str.indexOf("=");
                            fileName = str.substring(index + 1);
                            isOk = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (isOk)
					break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reduces a header name to its last segment; for example "../../x.apk" becomes "x.apk".
        if (fileName != null) {
            fileName = stripDirectories(fileName);
        }
        if (fileName == null || "".equals(fileName)) {
            fileName = stripDirectories(path.substring(path.lastIndexOf("/") + 1));
        }

        return fileName;
    }

    /**
     * Cuts at the last '/' or '\\', so "a\\b/c.apk" becomes "c.apk". A base of "." or ".." (after
     * trimming) becomes "", which in getFileName triggers the URL fallback.
     */
    private static String stripDirectories(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(index + 1);
        if (".".equals(base.trim()) || "..".equals(base.trim())) {
            return "";
        }
        return base;
    }

    /**
     * Starts a task, but only after storage permission is granted. The notification name is the
     * title, or else the resolved file name. The file path is resolved again through getFileName,
     * which repeats the header request.
     */
    public void download(String url, String title, final DownloadReportInfo downloadReportInfo) {
        final String name = TextUtils.isEmpty(title) ? getFileName(url) : title;
        PermissionManager.Storage(mApp, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (mReceiver != null) {
                    registerNetworkReceiver();
                }
                // The task goes into taskMap before start(), so a repeat request during startup
                // already sees it in oprationLoad; an older entry for the same URL is replaced.
                BaseDownloadTask task = getFileDownloader().create(url);
                taskMap.put(url, task);
                task.setPath(DOWNLOAD_PATH + getFileName(url)).setListener(new AdvertDownloadListener(name, downloadReportInfo)).start();
                ToastUtil.showToast(mApp, name + mApp.getResources().getString(R.string.started));
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtil.showToast(mApp, "未授权存储权限，无法创建下载任务");
            }
        });
    }

    /**
     * Same as the File overload; completed() uses it with the task's path, and its return value
     * decides whether the install report is sent.
     */
    public boolean installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file.exists()) {// 判断文件是否存在
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * One instance per task. It owns the notification id, the RemoteViews and two receivers that
     * are registered in the constructor and unregistered only in completed(). retryCount limits
     * the automatic Wi-Fi retry to one per listener.
     */
    public class AdvertDownloadListener extends FileDownloadListener {

        /**
         * Changes to these views appear only when notificationManager.notify is called again with
         * the same notification, which is why each callback ends with notify.
         */
        public RemoteViews viewCustom;
        private Notification notification;
        private int notifyId;
        private String gameId;
        private PauseDownloadReceiver pauseDownloadReceiver;
        private DeleteDownloadReceiver deleteDownloadReceiver;
        private DownloadReportInfo downloadReportInfo;
        private int retryCount = 0;

        public AdvertDownloadListener(String name, DownloadReportInfo downloadReportInfo) {
            this.downloadReportInfo = downloadReportInfo;
            // The time-based id also forms the broadcast actions ("delete" + id and id), which
            // ties both receivers to this one notification.
            notifyId = (int) System.currentTimeMillis();
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            viewCustom = new RemoteViews(mApp.getPackageName(), R.layout.notification_layout);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mApp);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setAutoCancel(true);
            builder.setContent(viewCustom);
            IntentFilter filter = new IntentFilter();          //实例化意图过滤器 
            // The delete intent fires when the user clears the notification and broadcasts this
            // notification's "delete" action to deleteDownloadReceiver.
            filter.addAction("delete" + notifyId);                    //添加动作，这个动作也就是我们自定义的广播中，我们规定的用来发广播传消息的提示
            Intent intent = new Intent();        //定义一个意图
            intent.setAction("delete" + notifyId);              //设置Action
            deleteDownloadReceiver = new DeleteDownloadReceiver();                //实例化自定义广播
            mApp.registerReceiver(deleteDownloadReceiver, filter);                 //注册广播，将广播和动作绑定到一块
            // All pending intents use request code 0; their different action strings are what stop
            // one notification's intent from replacing another's.
            builder.setDeleteIntent(PendingIntent.getBroadcast(mApp, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            viewCustom.setTextViewText(R.id.download_name, name);
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_waiting));
            notification = builder.build();
            // Posted in the waiting state before the download begins, so the user sees it even
            // while the task is queued.
            notificationManager.notify(notifyId, notification);
            pauseDownloadReceiver = new PauseDownloadReceiver();            //实例化自定义广播
            IntentFilter pauseFilter = new IntentFilter();          //实例化意图过滤器 
            pauseFilter.addAction(notifyId + "");                    //添加动作，这个动作也就是我们自定义的广播中，我们规定的用来发广播传消息的提示
            Intent pauseIntent = new Intent();        //定义一个意图
            pauseIntent.setAction(notifyId + "");              //设置Action
            mApp.registerReceiver(pauseDownloadReceiver, pauseFilter);                //注册广播，将广播和动作绑定到一块
            // Tapping the operation button broadcasts the bare id action to pauseDownloadReceiver.
            PendingIntent pi = PendingIntent.getBroadcast(mApp, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            viewCustom.setOnClickPendingIntent(R.id.download_opration, pi);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            pauseDownloadReceiver.setTask(task);
            deleteDownloadReceiver.setTask(task);
            viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.download_start));
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_waiting));
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            loadError = "";
            viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.download_pause));
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.is_loading));
            notificationManager.notify(notifyId, notification);
            viewCustom.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            viewCustom.setViewVisibility(R.id.bottom_attention, View.VISIBLE);
            viewCustom.setViewVisibility(R.id.failed_view, View.GONE);
            notificationManager.notify(notifyId, notification);
            if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl) && taskDownloadUrl.equals(task.getUrl())) {
                progressListener.start();
            }
            reportDwonloadStart(downloadReportInfo);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Example: 2,500,000 of 10,000,000 bytes gives 0.25 and "25%". With totalBytes 0 the
            // float division gives NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            float percent = (float) soFarBytes / totalBytes;
            String per = (int) (percent * 100) + "%";
            // The bar uses raw byte counts as max and progress, so no scaling is needed.
            viewCustom.setProgressBar(R.id.progress_bar, totalBytes, soFarBytes, false);
            viewCustom.setTextViewText(R.id.current_value, per);
            notificationManager.notify(notifyId, notification);
            if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl) && taskDownloadUrl.equals(task.getUrl())) {
                progressListener.progress(soFarBytes, totalBytes);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            try {
                super.blockComplete(task);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_complete));
            viewCustom.setTextViewText(R.id.current_value, "100%");
            viewCustom.setProgressBar(R.id.progress_bar, 100, 100, false);
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            String path = task.getPath();
            taskMap.remove(task.getUrl());
            notificationManager.cancel(notifyId);
            long recordTime = 0;
            long currentMillis = System.currentTimeMillis();
            SharedPreferences sharedPreferences = mApp.getSharedPreferences("delete_file", 0);
            recordTime = sharedPreferences.getLong("delete_file_TIME", 0);
            // Only the first completion time is stored; later completions leave the saved value as
            // it is.
            if (recordTime == 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("delete_file_TIME", currentMillis);
                editor.apply();
            }
                mApp.unregisterReceiver(pauseDownloadReceiver);            //销毁广播  
                mApp.unregisterReceiver(deleteDownloadReceiver);
                // gameId is assigned only here, from the report info.
                if (downloadReportInfo != null)
                    gameId = downloadReportInfo.getGameId();
                if (!TextUtils.isEmpty(gameId)) {
                    getReportedData(gameId);
                }
                reportDwonloadEnd(downloadReportInfo);
                if (installApk(path)) {
                    reportInstall(downloadReportInfo);
                }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                int type = (int) task.getTag();
                if (DELETE == type)
					return;//用户通过通知删除下载任务，暂停方法无需再走
            } catch (Exception ex) {
            }
            viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.download_start));
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_paused));
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            try {
                loadError = e.getMessage();
                LogTool.e("error", "status:" + task.getStatus() + "  loadError:" + loadError);
                if (!TextUtils.isEmpty(loadError) && loadError.contains(FILE_LARGE)) {
                    if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl) && taskDownloadUrl.equals(task.getUrl())) {
                        progressListener.cancel();
                    }
                    notificationManager.cancel(notifyId);
                    // The tag is set before pause(), so the paused callback that follows sees
                    // DELETE and returns early.
                    task.setTag(DELETE);
                    ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.storage_small));
                    task.pause();
                    taskMap.remove(task.getUrl());
                    return;
                }
                //wifi下失败一次后自动重试一次
                if (NetworkUtils.isWifi(mApp) && retryCount < 1) {
                    retryCount++;
                    startTask(task);
                    return;
                }
                if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl) && taskDownloadUrl.equals(task.getUrl())) {
                    progressListener.cancel();
                }
            } catch (Exception ex) {
            }
            if (TIMEOUT.equals(loadError)) {
                viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.download_start));
                viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_paused));
                notificationManager.notify(notifyId, notification);
            } else if (!TextUtils.isEmpty(loadError) && loadError.contains(FILE_LARGE)) {
                notificationManager.cancel(notifyId);
                task.setTag(DELETE);
                ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.storage_small));
                task.pause();
                taskMap.remove(task.getUrl());
            } else {
                viewCustom.setViewVisibility(R.id.failed_view, View.VISIBLE);
                viewCustom.setViewVisibility(R.id.progress_bar, View.GONE);
                viewCustom.setViewVisibility(R.id.bottom_attention, View.GONE);
                viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.re_download));
                notificationManager.notify(notifyId, notification);
            }
        }


        @Override
        protected void warn(BaseDownloadTask task) {
            LogTool.e("warn", "warn");
        }
    }

    @Override
    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        BaseDownloadTask task = taskMap.get(taskDownloadUrl);
        if (task != null && FileDownloadStatus.progress == task.getStatus()) {
            progressListener.start();
            progressListener.progress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    }

    /**
     * Posts the game id under the reported-data api name to the advert API; the response and error
     * callbacks are empty, so the outcome is ignored.
     */
    private void getReportedData(String gameId) {
        HashMap<String, String> paramsCopy = new HashMap<>();
        paramsCopy.put("params[mobileGameId]", gameId);
        paramsCopy.put("api", URLHelper.METHOD_ADVERT_TASK_REPORTEDATA);
        GameApiClient.postReqWithUrl(paramsCopy, "ReportedData", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onStart() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, URLHelper.ADVERT_API_URL);
    }

    @Override
    public void onDestroy() {
        try {
            deleteAll();
            if (mReceiver != null && isRegist) {
                mApp.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only tasks not already completed, in error or paused are paused, but the map is cleared in
     * every case. Afterwards oprationLoad no longer knows these URLs, so it creates new tasks or
     * installs files found at their paths.
     */
    public void deleteAll() {
        if (taskMap != null) {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                if (task != null) {
                    byte status = task.getStatus();
                    if (FileDownloadStatus.completed != status && FileDownloadStatus.error != status && FileDownloadStatus.paused != status) {
                        task.pause();
                    }
                }
            }
            taskMap.clear();
        }
    }

    /**
     * Passes every mapped task to startTask, which restarts only those in error, paused or invalid
     * states.
     */
    public void startAll() {
        if (taskMap != null) {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                startTask(task);
            }
        }
    }

    /**
     * reuse() resets a finished task so start() can run it again; a running or pending task is
     * left alone. A null task throws on getStatus and the catch ignores it.
     */
    public void startTask(BaseDownloadTask task) {
        try {
            byte status = task.getStatus();
            LogTool.e("startAll", "startAll  status:" + status);
            if ((FileDownloadStatus.completed != status) && (FileDownloadStatus.error == status || FileDownloadStatus.paused == status || status == FileDownloadStatus.INVALID_STATUS)) {
                task.reuse();
                task.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses only running or pending tasks. An exception from one task ends the loop, so tasks
     * after it in the map are not visited.
     */
    public void pauseAll() {
        try {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                byte status = task.getStatus();
                if (FileDownloadStatus.progress == status || FileDownloadStatus.pending == status) {
                    task.pause();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On a connectivity change: a mobile network with Wi-Fi not connected pauses all tasks, and
     * Wi-Fi restarts them. A null or unavailable network, and any other network type, changes
     * nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (NetworkUtils.isConnect(mApp) && !NetworkUtils.isWifiConnect(mApp)) {
                            pauseAll();
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        startAll();
                    }
                }
            }
        }
    };

    /**
     * The flag is set before registering, so repeated downloads register the receiver only once.
     */
    private void registerNetworkReceiver() {
        if (!isRegist) {
            isRegist = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mApp.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 开始下载上报
     *
     * @param downloadReportInfo
     */
    public void reportDwonloadStart(DownloadReportInfo downloadReportInfo) {
        // Skipped when there is no report info or it has no URL, for example when the info holds
        // only a gameId.
        if (downloadReportInfo != null && !TextUtils.isEmpty(downloadReportInfo.getUrl())) {
            String url = AssemblyUrl(downloadReportInfo, REPORT_START);
            LogTool.e("reportDwonloadStart", url);
            reportUrl(url);
        }
    }

    /**
     * 下载结束上报
     *
     * @param downloadReportInfo
     */
    public void reportDwonloadEnd(DownloadReportInfo downloadReportInfo) {
        if (downloadReportInfo != null && !TextUtils.isEmpty(downloadReportInfo.getUrl())) {
            String url = AssemblyUrl(downloadReportInfo, REPORT_COMPLETE);
            LogTool.e("reportDwonloadEnd", url);
            reportUrl(url);
        }
    }

    /**
     * 安装结束之后上报
     *
     * @param downloadReportInfo
     */
    public void reportInstall(DownloadReportInfo downloadReportInfo) {
        // Called from completed() only after installApk found the file and started the installer
        // intent, so it marks the installer being opened rather than a confirmed install.
        if (downloadReportInfo != null && !TextUtils.isEmpty(downloadReportInfo.getUrl())) {
            String url = AssemblyUrl(downloadReportInfo, REPORT_INSTALL);
            LogTool.e("reportDwonloadStart", url);
            reportUrl(url);
        }
    }

    public String AssemblyUrl(DownloadReportInfo downloadReportInfo, String actionid) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(downloadReportInfo.getUrl());
        if (stringBuilder.toString().contains("?")) {
            stringBuilder.append("&actionid=" + actionid);
        } else {
            stringBuilder.append("?actionid=" + actionid);
        }
        stringBuilder.append("&clickid=" + downloadReportInfo.getClickid());
        stringBuilder.append("&targettype=6");
        return stringBuilder.toString();
    }

    /**
     * Sends a GET through AdvertDao with empty params and request flag 100. Every listener
     * callback is empty, so this code takes no action on success or failure.
     */
    public void reportUrl(String url) {
        AdvertDao dao = new AdvertDao(GameApplicationContext.mContext);
        dao.setListener(new IRequestStatusListener() {

            @Override
            public void onStart(int flag) {

            }

            @Override
            public void onSuccess(int flag, BaseBean data) {

            }

            @Override
            public void onError(VolleyError error, int flag) {

            }
        });

        Map<String, String> params = new HashMap<>();
        dao.sendGetAdvertReport(params, null, url, 100);
    }
}
