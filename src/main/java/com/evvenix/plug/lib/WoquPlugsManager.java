/*
 * Checks a server for a newer data package and newer plugins, downloads them one after another,
 * and installs the data package. checkPlugsUpdate resets all state and posts the request. It keeps
 * the parsed DataUpdateBean and the push way ("1" foreground, "2" background).
 * downloadDataAndPlugs then builds the ordered urls list and rewrites version.json, and
 * downloadPlugs queues the tasks. The download listener copies each finished file, adds its size
 * to download.txt, and on the last URL reports to PlugStatusListener and may call
 * installDownloadDataAndPlugs. init must run first, since the network receiver and the file
 * helpers need mContext and an initialised FileDownloader.
 */
package com.evvenix.plug.lib;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.VersionEnum;
import com.evvenix.permission.PermissionManager;
import com.evvenix.plug.lib.bean.DataUpdateBean;
import com.evvenix.plug.lib.bean.DataUpdateBean.DataAndPlugUpdate;
import com.evvenix.plug.lib.bean.DataUpdateBean.DataBean;
import com.evvenix.plug.lib.bean.DataUpdateBean.PlugDataBean;
import com.evvenix.plug.lib.bean.ErrorPlugBean;
import com.evvenix.plug.lib.utils.ZipUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件 + 数据包更新管理工具
 */
public class WoquPlugsManager {

    /**
     * Created lazily by getInstance; the network receiver always works on this shared instance,
     * even when it was registered by another one.
     */
    private static WoquPlugsManager mInstance;

    private Context mContext;
    /**
     * Bytes of tasks that have already finished, mirrored in download.txt under PLAY_INDEX_DIR;
     * progress adds it to the current task's soFarBytes so the bar spans the whole queue.
     */
    private int mDownloadSize;
    /**
     * Sum of the plugin sizes from the response; when it stays 0, progress takes the first
     * totalBytes a task reports instead.
     */
    private int mTotalPlugsSize;// 插件总大小
    private final String TAG = "WoquPlugsManager";
    public final String FOLDER_NAME = "plugs/";
    public final String VERSION_NAME = "version.json";
    public final String DATA_FILENAME = "data.zip";
    public final String PLUG_SUFFIX = ".pkg";
    public final String PLUG_DOWNLOAD_SIEZE = "download.txt";
    public final String PLUG_IS_UPDATED = "PLUG_IS_INSTALL";
    private final String PLUG_IS_UPDATED_TRUE = "true";

    private FileDownloadListener downloadListener;// 下载监听
    private DataUpdateBean mDataUpdateBean;
    private DataUpdateBean.DataUpdate mDataUpdate;
    private PlugStatusListener mPlugStatusListener;// 更新界面监听
    private BroadcastReceiver mNetReceiver;
    private ErrorPlugBean mErrorPlugBean;

    /**
     * Ten minutes, i.e. 600000 ms, measured from the moment downloadPlugs queues the tasks.
     */
    private final int DOWNLOAD_TIMEOUT = 10 * 60 * 1000;
    private final int INSTALL_TIMEOUT = 60 * 1000;
    private final int MSG_DOWNLOAD_TIMEOUT = 100;
    private final int MSG_INSTALL_TIMEOUT = 101;

    /**
     * 插件url map集合，用于更新插件下载大小
     */
    private HashMap<String, PlugDataBean> mPlugSizeCache = new HashMap<>();
    /**
     * 2:后台更新 1:前台更新(默认1)
     */
    private String mUpdateWay = "1";
    /**
     * Holds PlugStatus values: IDEL, STARUPDATE, ENDUPDATED, then UPDATED, NOUPDATED or
     * UPDATEFAIL, then DOWNLODING, DOWNLOADFINISH, INSTALLING and INSTALLFINISH. plugIsUpdate and
     * the timeout handler read it.
     */
    private Enum plugStatus = PlugStatus.IDEL;
    /**
     * Ordered download list with the data package URL first when there is one, then the plugin
     * URLs. completed detects the end by the last element, and installDownloadDataAndPlugs checks
     * the first.
     */
    private List<String> urls;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the singleton; that thread must have a Looper.
     */
    private Handler mCheckHandler;
    /**
     * When true, the final completed callback installs at once, provided the main activity is in
     * front. Its value is also passed to downloadCompleted.
     */
    private boolean mDownloadFinishInstall = false;// 下载完直接安装
    private boolean mIsAutoDownload = false;


    public WoquPlugsManager() {
        urls = new ArrayList<>();
        mCheckHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case MSG_DOWNLOAD_TIMEOUT:
                            // Only a visible foreground download reports a timeout; background
                            // pushes and silent Wi-Fi auto downloads let the queue keep running.
                            if (mUpdateWay.equals("1") && plugStatus == PlugStatus.DOWNLODING && !mIsAutoDownload) {
                                if (mPlugStatusListener != null) {
                                    LogTool.e("下载超时");
                                    mPlugStatusListener.downloadTimeOut(true);
                                }
                            }
                            break;
                        case MSG_INSTALL_TIMEOUT:
                            // 插件更新才有超时处理,静默更新和强更没必要检查
                            if (mUpdateWay.equals("1")) {
                                if ((plugStatus != PlugStatus.INSTALLFINISH || plugStatus != PlugStatus.INSTALLFIAL)) {
                                    if (mPlugStatusListener != null) {
                                        plugStatus = PlugStatus.ROLLBACKINSTALL;
                                        mPlugStatusListener.installTimeOut(true);
                                    }

                                }
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {

                }

            }

        };
        // On any connectivity change with a live connection, restarts the download: push way "2"
        // on any network with install-after-download forced on, otherwise only on Wi-Fi. Without a
        // prior successful check, downloadDataAndPlugs does nothing because mDataUpdateBean is
        // null.
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                boolean netActive = ConnectivityManager.CONNECTIVITY_ACTION.equals(action);
                try {
                    if (netActive && NetworkUtils.isConnect(mContext)) {
                        // 如果是强更马上开始下载
                        if (mUpdateWay.equals("2")) {
                            mDownloadFinishInstall = true;
                            WoquPlugsManager.getInstance().downloadDataAndPlugs(); // 下载插件
                        } else {
                            // 如果是静默更新wifi下载
                            if (NetworkUtils.isWifiConnect(mContext)) {
                                WoquPlugsManager.getInstance().downloadDataAndPlugs(); // 下载插件
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        };
    }

    /**
     * 初始化数据下载插件下载配置
     */
    public void init(Context context) {
        // mContext has to be set before registering, because registerNetworkListener registers
        // through it.
        mContext = context;
        registerNetworkListener();
        // 15 s connect timeout, direct connection (FileDownloader 1.7.7 takes a connection creator)
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new FileDownloadUrlConnection.Creator(
                new FileDownloadUrlConnection.Configuration().connectTimeout(15_000).proxy(Proxy.NO_PROXY))));
    }

    private void registerNetworkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetReceiver, intentFilter);
    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static WoquPlugsManager getInstance() {
        if (mInstance == null) {
            mInstance = new WoquPlugsManager();
        }
        return mInstance;
    }

    public void setmPlugStatusListener(PlugStatusListener mPlugStatusListener) {
        this.mPlugStatusListener = mPlugStatusListener;
    }

    /**
     * @param isUpdateUi   是否更新UI
     * @param isAutoDownLo 是否需要在wifi下自动下载插件数据包
     * @param isShowToast  是否显示Toast
     */
    public void checkPlugsUpdate(final boolean isUpdateUi, final boolean isAutoDownLo, final boolean isShowToast) {
        //更新要取消之前的请求
        getInstance().pauseAllCancelALL();

        LogTool.e(TAG, "检测更新");
        // Needs at least 20 MB free; when that fails, the listener gets plugUpdateFail whatever
        // isUpdateUi says, and no request is sent.
        if (!checkSpace(isAutoDownLo)) {
            if (mPlugStatusListener != null)
                mPlugStatusListener.plugUpdateFail();
        } else {
            // Clears the previous response before the request goes out, so a connectivity
            // broadcast meanwhile cannot start a download from stale data. It also writes 0 to
            // download.txt.
            resetPlugManageStatus();
            mIsAutoDownload = isAutoDownLo;

            // Drops timeout messages still pending from an earlier run, so they cannot fire
            // against this new check.
            resetTimeoutListener();

            mErrorPlugBean = new ErrorPlugBean();
            HashMap<String, String> map = new HashMap<>();
            map.put("api", "plug.updateplug");
            // Sends the locally saved data version, so the server can decide whether the data
            // package needs replacing.
            map.put("params[databagVersion]", DataVersionManager.getInstance().getVersionValue(VersionEnum.DATA_VERSION));
            if (!TextUtils.isEmpty("")) {
                map.put("params[plug]", "");
            }
            plugStatus = PlugStatus.STARUPDATE;
            // The request is tagged with TAG, which equals the string pauseAllCancelALL passes to
            // cancelPost, so a new check or onDestory cancels it.
            com.evvenix.support.component.volley.GameApiClient.post(map,
                    TAG, new Response.Listener<String>() {

                        @SuppressWarnings("static-access")
                        @Override
                        public void onResponse(String response) {
                            mDataUpdateBean = GameApiClient.parseJsonObject(response, DataUpdateBean.class);
                            plugStatus = PlugStatus.ENDUPDATED;
                            if (mDataUpdateBean != null && mDataUpdateBean.getData() != null) {
                                // The server's push way replaces the "1" default set by
                                // resetPlugManageStatus and decides every later branch.
                                mUpdateWay = mDataUpdateBean.getData().getPlugPushWay();
                                // With a UI listener and foreground push, it returns here.
                                // plugStatus stays ENDUPDATED, no total size is computed, and
                                // starting the download is left to the caller; progress then falls
                                // back to the first task's totalBytes.
                                if (mPlugStatusListener != null && isUpdateUi) {
                                    mPlugStatusListener.plugUpdateSuccess(isShowToast);
                                    if ("1".equals(mUpdateWay)) {
                                        return;
                                    }
                                }
                                // 数据下载更新
                                DataUpdateBean.DataAndPlugUpdate dataAndPLugUpdate = mDataUpdateBean.getData();
                                // Computed before any download starts, so progress has a stable
                                // denominator.
                                initPlugsTotalSize(dataAndPLugUpdate);
                                // 如果是直接升级
                                if ("2".equals(dataAndPLugUpdate.getPlugPushWay())) {
                                    // Background push: download at once and install when done.
                                    mDownloadFinishInstall = true;
                                    downloadDataAndPlugs(); // 下载插件
                                    // 前台更新
                                } else if ("1".equals(dataAndPLugUpdate.getPlugPushWay())) {
                                    // No update means the data package reports needUpdate "0" and
                                    // the plugin list is empty; anything else counts as UPDATED
                                    // for plugIsUpdate.
                                    if ("0".equals(mDataUpdateBean.getData().getDatapkgData().getNeedUpdate()) && mDataUpdateBean.getData().getPlug().size() == 0) {
                                        plugStatus = PlugStatus.NOUPDATED;
                                    } else {
                                        plugStatus = PlugStatus.UPDATED;
                                    }
                                    // 如果需要静默下载
                                    if (NetworkUtils.isWifiConnect(mContext)) {
                                        //如果是wifi并且自动下载
                                        if (isAutoDownLo) {
                                            downloadDataAndPlugs();
                                        }
                                    }
                                }
                            } else {
                                // A reply with no body or no data is treated like a network error.
                                plugStatus = PlugStatus.UPDATEFAIL;
                                if (mPlugStatusListener != null && isUpdateUi) {
                                    //非正常错误，如果成功返回data为null
                                    mPlugStatusListener.plugUpdateFail();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogTool.e(TAG, "检测更新 失败" + error.getMessage());
                            plugStatus = PlugStatus.UPDATEFAIL;
                            if (mPlugStatusListener != null && isUpdateUi) {
                                mPlugStatusListener.plugUpdateFail();
                            }
                        }
                    }, false, new String[0]);
        }
    }

    /**
     * Clears both kinds of pending timeout; resetDownloadTimoutListener clears only the download
     * one.
     */
    private void resetTimeoutListener() {
        if (mCheckHandler != null) {
            LogTool.e("重置监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            mCheckHandler.removeMessages(MSG_INSTALL_TIMEOUT);
        }
    }

    /**
     * @param dataAndPLugUpdate 更新报文
     * @return 所有插件大小
     */
    public long initPlugsTotalSize(DataAndPlugUpdate dataAndPLugUpdate) {
        // Adds each plugin's size string, e.g. "100" and "250" give 350. If a value fails to
        // parse, the sum keeps what came before it, so "100", "abc", "50" give 100. An empty list
        // returns the previous total, which a fresh check has reset to 0.
        if (dataAndPLugUpdate != null) {
            List<PlugDataBean> plugUpdateBeans = dataAndPLugUpdate.getPlug();
            if (plugUpdateBeans.size() > 0) {
                try {
                    mTotalPlugsSize = 0;
                    for (int i = 0; i < plugUpdateBeans.size(); i++) {
                        mTotalPlugsSize += Integer.parseInt(plugUpdateBeans.get(i).getSize());
                    }

                } catch (Exception e) {

                }
            }
        }
        return mTotalPlugsSize;
    }

    /**
     * 下载数据包和插件
     */
    public void downloadDataAndPlugs() {
        // Does nothing until a check has stored a response.
        if (mDataUpdateBean != null) {
            // The list is rebuilt each time, so repeated calls (from the network receiver, say)
            // don't queue URLs twice.
            urls.clear();
            DataUpdateBean.DataAndPlugUpdate dataAndPlugUpdate = mDataUpdateBean.getData();
            DataUpdateBean.DataBean dataBean = dataAndPlugUpdate.getDatapkgData().getDataPkg();
            mDataUpdate = dataAndPlugUpdate.getDatapkgData();
            // The data package URL goes first and only when both its version and its URL are
            // non-empty; installDownloadDataAndPlugs relies on this position.
            if (dataBean != null) {
                if (!TextUtils.isEmpty(dataBean.getVersion())
                        && mDataUpdate != null && mDataUpdate.getDataPkg() != null
                        && !TextUtils.isEmpty(dataBean.getOssUrl())) {
                    urls.add(dataBean.getOssUrl());
                    LogTool.e(TAG, "数据有更新");
                }
            }
            List<PlugDataBean> plugUpdateBeans = dataAndPlugUpdate.getPlug();
            // Reads the backed-up version record, which is the base the server's plugin versions
            // are merged into.
            String localVersionStr = FileUtils.getStringFormSdcard(mContext,
                    GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json", "plugs/version.json");
            // Starts as an empty object, so empty or unparsable stored text still gives a record
            // to merge into.
            JSONObject oldVersionjson = new JSONObject();
            try {
                oldVersionjson = new JSONObject(localVersionStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (plugUpdateBeans != null && plugUpdateBeans.size() > 0) {
                for (int i = 0; i < plugUpdateBeans.size(); i++) {
                    urls.add(plugUpdateBeans.get(i).getPlugUrl());
                    mPlugSizeCache.put(plugUpdateBeans.get(i).getPlugUrl(), plugUpdateBeans.get(i));

                    if (oldVersionjson != null) {
                        try {
                            // Server versions overwrite entries with the same name, e.g. {"a":"1"}
                            // plus a at 2 and b at 1 gives {"a":"2","b":"1"}.
                            oldVersionjson.put(plugUpdateBeans.get(i).getPlugName(), plugUpdateBeans.get(i).getPlugVersion());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    LogTool.e(TAG, "插件有更新 URL：" + plugUpdateBeans.get(i).getPlugUrl());
                }
            }
            // Must run before savePlugsVersion. It compares the current version.json with the
            // server list; once that file is overwritten, the comparison would always match and
            // nothing would be cleared.
            checkPlugVersion();
            savePlugsVersion(oldVersionjson.toString());

            // Picks up the persisted byte count; after resetPlugManageStatus wrote "0" this is
            // normally 0.
            initDownloadSize();

            LogTool.e(TAG, "开始下载数据包和插件：");
            // Downloads start only after storage permission is granted; when denied, only a toast
            // is shown and plugStatus keeps its value.
            if (urls.size() > 0) {
                // download the file
                PermissionManager.Storage(mContext,
                        new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                downloadPlugs();
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                ToastUtil.showToast(mContext, "未授权存储权限，无法更新数据包");
                            }
                        });
            }
        }


    }

    /**
     * 读取已下载大小
     */
    private void initDownloadSize() {
        // download.txt missing, empty or not a number all give 0.
        try {
            mDownloadSize = Integer
                    .parseInt(FileUtils.getStringFromSd(GlobalDefine.PLAY_INDEX_DIR
                            + PLUG_DOWNLOAD_SIEZE));
        } catch (Exception e) {
            mDownloadSize = 0;
        }
    }

    /**
     * 主页面是否在最前端了
     */
    private boolean isMainActivity() {
        // Looks at the top activity of the most recent task and matches the main activity's class
        // name as a substring.
        return ((ActivityManager) mContext.getSystemService(mContext
                .ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName().contains("com.evvenix.corelib.ui.MainActivity");
    }

    /**
     * 老版本更新新版本，当数据有更新，插件版本向上兼容就会有问题，这里检查一下所有插件版本 version.json是否跟sd卡插件里不一样， 如果不一样就删除插件
     */
    private void checkPlugVersion() {
        // For every plugin name in the current version.json, compares its stored version with the
        // server's. Any difference wipes the whole plugin directory, e.g. local {"map":"3"}
        // against server map at 4. Any exception, such as a null server version, skips the
        // clearing silently.
        try {
            String localVersionStr = FileUtils.getStringFromSd(GlobalDefine.PLUG_BAK_INDEX_DIR + "/version.json");
            String currentVersionStr = FileUtils.getStringFromSd(GlobalDefine.PLUG_INDEX_DIR + "/version.json");
            List<PlugDataBean> plugs = mDataUpdateBean.getData().getPlug();
            if (!TextUtils.isEmpty(currentVersionStr) && plugs != null) {
                Map<String, Object> map = com.alibaba.fastjson.JSONObject.parseObject(currentVersionStr);
                if (map != null && map.size() > 0) {
                    boolean isChange = false;
                    Iterator<String> it = map.keySet().iterator();
                    while (it.hasNext()) {
                        Object key = it.next();
                        for (int i = 0; i < plugs.size(); i++) {
                            String plugName = plugs.get(i).getPlugName();
                            String plugVersion = plugs.get(i).getPlugVersion();
                            if (key.equals(plugName) && !plugVersion.equals(map.get(key))) {
                                isChange = true;
                            }
                        }
                    }
                    if (isChange) {
                        clearDownloadPlugs();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param plugStr 保存插件版本信息
     */
    private void savePlugsVersion(String plugStr) {
        // Writes the merged record into the plugin directory as version.json, which the next
        // checkPlugVersion reads.
        if (!TextUtils.isEmpty(plugStr)) {
            FileUtils.saveStringToFile(plugStr, GlobalDefine.PLUG_INDEX_DIR, "version.json");

        }
    }

    /**
     * @param isAuto 是否自动下载
     * @return 检查内部存储空间是否足够
     */
    public boolean checkSpace(boolean isAuto) {
        // The threshold is 1024 * 1024 * 20 = 20971520 bytes. The app directory is created first
        // so its free space can be measured.
        boolean canUpate = true;
        String path = GlobalDefine.APP_PATH;
        File appFile = new File(path);
        if (appFile != null && !appFile.exists()) {
            appFile.mkdirs();
        }
        long freeSize = SdCardUtil.getAvailableSize(path);
        if (freeSize < 1024 * 1024 * 20) {
            canUpate = false;
            // Automatic checks fail quietly; only a user-started check shows the toast.
            if (!isAuto) {
                ToastUtil.showToastLong(mContext, "设备内部存储空间不足，请清理后重试！");
            }
        }
        return canUpate;
    }

    /**
     * 插件是否需要更新
     */
    public boolean plugIsUpdate() {
        // True only for foreground push while an update is available, downloading or downloaded;
        // background push never reports a pending update here.
        if (null == mDataUpdateBean)
            return false;
        if ("2".equals(mUpdateWay))
            return false;

        if ("1".equals(mUpdateWay)) {
            if (plugStatus == PlugStatus.DOWNLODING || (plugStatus == PlugStatus.UPDATED) || (plugStatus == PlugStatus.DOWNLOADFINISH)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public Enum getPlugStatus() {
        return plugStatus;
    }

    public String getUpdateWay() {
        return mUpdateWay;
    }

    /**
     * 下载插件和数据包
     */
    private void downloadPlugs() {
        // Re-arms the single download timeout, so only the latest download run can trigger it.
        if (mCheckHandler != null) {
            LogTool.e("开启超时监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            mCheckHandler.sendMessageDelayed(Message.obtain(mCheckHandler, MSG_DOWNLOAD_TIMEOUT), DOWNLOAD_TIMEOUT);
        }
        try {
            // Downloads land in the plugin directory; the listener later copies them to their
            // final names there.
            FileDownloadUtils.setDefaultSaveRootPath(GlobalDefine.PLUG_INDEX_DIR);
            // A new listener for each run; every callback compares the task's listener with this
            // field, so tasks from an earlier queue are ignored.
            downloadListener = createLis();
            final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();

            for (int i = 0; i < urls.size(); i++) {
                // The tag is the task's 1-based position in urls.
                final BaseDownloadTask task = FileDownloader.getImpl().create(urls.get(i)).setTag(i + 1);
                tasks.add(task);
            }
            // Sequential download makes tasks finish in urls order, which completed relies on to
            // treat the last URL as the end of the whole run.
            queueSet.setAutoRetryTimes(1);
            // 所有任务在下载失败的时候都自动重试一次
            queueSet.downloadSequentially(tasks);
            queueSet.start();
        } catch (Exception e) {

        }

        // Set even when queue creation throws, since the exception is swallowed above.
        plugStatus = PlugStatus.DOWNLODING;
    }

    /**
     * 页面销毁
     */
    public void onDestory() {
        // Cancels work before unregistering. Any exception, such as unregistering a receiver
        // twice, is swallowed so the timeouts are still attempted.
        try {
            pauseAllCancelALL();
            mContext.unregisterReceiver(mNetReceiver);
            resetTimeoutListener();
        } catch (Exception e) {

        }
    }

    /**
     * 暂停下载和网络
     */
    public void pauseAllCancelALL() {
        LogTool.e("暂停，取消网络");
        onPauseAll();
        // The literal matches TAG, the tag used by checkPlugsUpdate's request.
        com.evvenix.support.component.volley.GameApiClient.cancelPost("WoquPlugsManager");
    }

    /**
     * 清除本地插件目录下的所有文件
     */
    public void clearDownloadPlugs() {
        // Deletes only the files directly inside the directory, data.zip and version.json
        // included; File.delete does not remove a non-empty subdirectory.
        LogTool.e("清除插件");
        File plugDirFile = new File(GlobalDefine.PLUG_INDEX_DIR);
        if (plugDirFile.exists() && plugDirFile.isDirectory()) {
            File[] zips = plugDirFile.listFiles();
            if (zips != null) {
                for (File zipFile : zips) {
                    zipFile.delete();
                }
            }
        }
    }

    private FileDownloadListener createLis() {
        return new FileDownloadListener() {
            @Override
            protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogTool.e("FileDownloadListener  connected");
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                if (mUpdateWay.equals("1") && mPlugStatusListener != null) {
                    // Without a server total, e.g. when checkPlugsUpdate returned early, the first
                    // reported totalBytes becomes the denominator for the rest of the run.
                    if (mTotalPlugsSize == 0) {
                        mTotalPlugsSize = totalBytes;
                    }
                    // With 300 bytes already finished, 50 bytes of the current task and a total of
                    // 1000, this reports progress(350, 1000).
                    mPlugStatusListener.progress(mDownloadSize + soFarBytes, mTotalPlugsSize);
                }
                LogTool.e(TAG, "totalBytes=" + totalBytes + ",soFarBytes" + soFarBytes + "mDownloadSize = " + mDownloadSize);
            }

            @Override
            protected void blockComplete(final BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                try {
                    // 下载完成最后一个数据包
                    if (urls.size() > 0 && task.getUrl().equals(urls.get(urls.size() - 1))) {
                        LogTool.e(TAG, "下载完成数据包和插件");
                        plugStatus = PlugStatus.DOWNLOADFINISH;
                        if (mPlugStatusListener != null) {
                            // A data-only download or a main activity not in front gives
                            // downloadCompleted(false), and so does background push; only then is
                            // mDownloadFinishInstall passed on.
                            if (mDataUpdate != null && mDataUpdate.getDataPkg() != null
                                    && urls.get(0).equals(mDataUpdate.getDataPkg().getOssUrl()) && urls.size() == 1) {
                                // 只是下载数据
                                mPlugStatusListener.downloadCompleted(false);
                            } else if (!isMainActivity()) {
                                // 主页面不在最前端
                                mPlugStatusListener.downloadCompleted(false);
                            } else if ("2".equals(mUpdateWay)) {
                                //后台更新完成下载直接走
                                mPlugStatusListener.downloadCompleted(false);
                            } else {
                                mPlugStatusListener.downloadCompleted(mDownloadFinishInstall);
                            }
                        }
                        // The last task is copied to <name>.pkg only if that file is missing.
                        // Unlike earlier tasks, its size is not added to download.txt.
                        if (mPlugSizeCache.size() > 0) {
                            PlugDataBean plug = mPlugSizeCache.get(task.getUrl());
                            if (plug != null) {
                                // 保存插件地址
                                String path = GlobalDefine.PLUG_INDEX_DIR + plug.getPlugName() + ".pkg";
                                File savePlug = new File(path);
                                if (!savePlug.exists()) {
                                    FileUtils.copyFile(task.getPath(), path);
                                }
                            }
                        }
                        // 数据包要重新命名，下次下载替换数据包
                        renameDataPackageName(task);
                        // 如果是强更就直接安装
                        if ("2".equals(mUpdateWay) || mDownloadFinishInstall) {
                            // Installs directly only with the main activity in front; otherwise
                            // the caller must call installDownloadDataAndPlugs later. The download
                            // timeout is cleared first so it cannot fire during install.
                            if (isMainActivity()) {
                                resetDownloadTimoutListener();
                                installDownloadDataAndPlugs();
                            }
                        }
                    } else {
                        // 更新完成一个下载大小
                        updateSaveDownlodPlugSize(task);
                        LogTool.e(TAG, "下载完成一个 URL：" + task.getUrl());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                // Reports a failure only for visible foreground downloads and clears the download
                // timeout, so the user doesn't get both a failure and a timeout.
                if (mPlugStatusListener != null && mUpdateWay.equals("1") && !mIsAutoDownload) {
                    resetDownloadTimoutListener();
                    mPlugStatusListener.downloadFail(true);
                }
            }

            @Override
            protected void warn(final BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }
        };
    }

    /**
     * Clears only the download timeout, leaving any install timeout pending.
     */
    private void resetDownloadTimoutListener() {
        if (mCheckHandler != null) {
            LogTool.e("重置监听");
            mCheckHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
        }
    }


    /**
     * 下载完成后安装
     */
    public void installDownloadDataAndPlugs() {
        // Resets the persisted byte count first. It expects mDataUpdateBean to be set and urls to
        // be non-empty, and it installs only the data package; plugin files are left where the
        // download put them.
        FileUtils.saveStringToFile(String.valueOf(0), GlobalDefine.PLAY_INDEX_DIR,
                PLUG_DOWNLOAD_SIEZE);
        mDataUpdate = mDataUpdateBean.getData().getDatapkgData();

        if (mDataUpdate != null) {
            DataBean dataBean = mDataUpdate.getDataPkg();
            if (dataBean != null) {
                // 替换数据包
                String updateUrl = dataBean.getOssUrl();
                // 有新的数据包安装
                if (urls.get(0).equals(updateUrl)) {
                    LogTool.e(TAG, "解压数据包");
                    plugStatus = PlugStatus.INSTALLING;
                    // The copy of data.zip made by the download listener is moved to the data
                    // directory, and ZipUtils then extracts it by file name.
                    FileUtils.copyFiles(new File(GlobalDefine.PLUG_INDEX_DIR + "/" + DATA_FILENAME),
                            new File(GlobalDefine.DATA_DIR_ROM + "/" + DATA_FILENAME));
                    if (ZipUtils.extractDataFile(DATA_FILENAME)) {
                        // 解压成功
                        // 保存数据包版本
                        updateLocalDataVersion(dataBean);
                        plugStatus = PlugStatus.INSTALLFINISH;
                        if (mPlugStatusListener != null) {
                            // 解压缩成功之后删除下载的文件
                            clearDownloadPlugs();
                            mPlugStatusListener.installSuccess();
                        }

                        // Templates are reset and observers notified only for foreground push.
                        if ("1".equals(mUpdateWay)) {
                            // 前台更新才更新模板
                            AppEngine.getInstance().getTemplateHelper().onResetAll();
                            DataObserverManager.getInstance().notifyObserver(mUpdateWay);
                        }
                    } else {
                        // 解压失败
                        plugStatus = PlugStatus.INSTALLING;
                    }
                }
            }
        }
    }

    private void updateLocalDataVersion(final DataUpdateBean.DataBean dataBean) {
        if (dataBean != null) {
            String version = dataBean.getVersion();
            if (!TextUtils.isEmpty(version)) {
                // An empty server version is not saved, so the old version stays.
                DataVersionManager.getInstance().saveVersion(VersionEnum.DATA_VERSION, version);
            }
        }
    }


    /**
     * Adds the plugin's declared size, not the bytes actually received, then copies the file to
     * <name>.pkg. If the task is the data package, it is renamed as well.
     */
    private void updateSaveDownlodPlugSize(BaseDownloadTask task) {
        try {
            if (mPlugSizeCache.size() > 0) {
                PlugDataBean plug = mPlugSizeCache.get(task.getUrl());
                if (plug != null) {
                    // 更新一个插件
                    updateDownloadSize(plug.getSize());
                    // 保存插件地址
                    String path = GlobalDefine.PLUG_INDEX_DIR + plug.getPlugName() + PLUG_SUFFIX;
                    FileUtils.copyFile(task.getPath(), path);
                }
                // 数据包要重新命名，下次下载替换数据包
                renameDataPackageName(task);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Accumulates in download.txt: a stored "300\n" plus size "200" writes 500. An empty or "0"
     * file is replaced by size. A non-numeric size throws to the caller, whose try block swallows
     * it.
     */
    private void updateDownloadSize(String size) {
        String downloadSizeText = FileUtils.getStringFromSd(
                GlobalDefine.PLAY_INDEX_DIR + PLUG_DOWNLOAD_SIEZE);
        if (TextUtils.isEmpty(downloadSizeText) || "0".equals(downloadSizeText)) {
            FileUtils.saveStringToFile(size, GlobalDefine.PLAY_INDEX_DIR,
                    PLUG_DOWNLOAD_SIEZE);
            // 更新内存字段大小
            mDownloadSize = Integer.parseInt(size);
        } else {
            int saveDownSize = Integer.parseInt(downloadSizeText.replace("\n", ""));
            int newDownSize = saveDownSize + Integer.parseInt(size);
            FileUtils.saveStringToFile(String.valueOf(newDownSize), GlobalDefine.PLAY_INDEX_DIR,
                    PLUG_DOWNLOAD_SIEZE);
            // 更新内存字段大小
            mDownloadSize = newDownSize;
        }
    }

    /**
     * 重新命名数据包文件名
     */
    private void renameDataPackageName(BaseDownloadTask task) {
        // Copies the finished data package to data.zip in the plugin directory, where
        // installDownloadDataAndPlugs expects it. Its received byte count is added to the
        // persisted total.
        if (urls.size() > 0 && mDataUpdate != null && mDataUpdate.getDataPkg() != null) {
            String dataUrl = mDataUpdate.getDataPkg().getOssUrl();
            // 数据包要重新命名，下次下载替换数据包
            if (task.getUrl().equals(dataUrl)) {
                String savePlugDataUrl = GlobalDefine.PLUG_INDEX_DIR + DATA_FILENAME;
                FileUtils.copyFile(task.getPath(), savePlugDataUrl);
                // 更新数据包大小
                updateDownloadSize(String.valueOf(task.getSmallFileTotalBytes()));
            }
        }
    }

    /**
     * 重置状态插件,插件更新状态
     */
    private void resetPlugManageStatus() {
        // Back to defaults before each check: foreground push, zero sizes, no
        // install-after-download and no response. The persisted byte count and the URL-to-plugin
        // map are cleared as well.
        plugStatus = PlugStatus.IDEL;
        mUpdateWay = "1";
        mDownloadSize = 0;
        mTotalPlugsSize = 0;
        mDownloadFinishInstall = false;
        mDataUpdateBean = null;
        FileUtils.saveStringToFile("0", GlobalDefine.PLAY_INDEX_DIR,
                PLUG_DOWNLOAD_SIEZE);
        mPlugSizeCache.clear();
    }

    public void onPauseAll() {
        // Pauses every FileDownloader task in the process, not only this manager's queue.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Lets the UI ask for installation right after download, which the final completed callback
     * honours when the main activity is in front.
     */
    public void setDownloadFinishInstall(boolean downloadFinishInstall) {
        mDownloadFinishInstall = downloadFinishInstall;
    }

    public DataUpdateBean getDataUpdateBean() {
        return mDataUpdateBean;
    }

    public boolean ismDownloadFinishInstall() {
        return mDownloadFinishInstall;
    }
}
