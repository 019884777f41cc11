/* Stand-in for the x5gamesdk plug-in service (Tencent, not served; the program itself makes it, in
 * its own process). It fetches the plug-in list over WUP (server "qbplugin", function
 * "getPluginList", struct MTT.PluginListReq -> MTT.PluginListRsp), keeps it in the plug-in
 * database, downloads plug-in files with DownloadTaskManager into the app's plug-in download folder
 * (checking the listed MD5), installs them with PluginInstaller/ZipPluginUtils, and reports each
 * step to the registered IQBPluginCallback. */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;
import com.tencent.x5gamesdk.common.wup.WupManager;
import com.tencent.x5gamesdk.engine.download.task.impl.DownloadTask2;
import com.tencent.x5gamesdk.engine.download.task.impl.TaskRequest;
import com.tencent.x5gamesdk.task.api.BaseTask;
import com.tencent.x5gamesdk.task.api.DownloadListener2;
import com.tencent.x5gamesdk.tbs.common.MTT.PluginItem;
import com.tencent.x5gamesdk.tbs.common.MTT.PluginListReq;
import com.tencent.x5gamesdk.tbs.common.MTT.PluginListRsp;
import com.tencent.x5gamesdk.tbs.common.download.DownloadTaskManager;
import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;
import com.tencent.x5gamesdk.tbs.common.settings.TbsSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginService extends IPluginService.Stub {
    // The list is asked for when a prepare first needs it, and again after it failed.

    public static final String SERVER_NAME = "qbplugin";
    public static final String FUNC_GET_LIST = "getPluginList";

    private final Context mContext;
    private final Map<String, QBPluginItemInfo> mItems = new HashMap<String, QBPluginItemInfo>();
    /** Download URL -> package, for the downloads this service started. */
    private final Map<String, String> mDownloads = new HashMap<String, String>();
    private volatile int mWupState = 0;
    private volatile IQBPluginCallback mCallback;

    private final DownloadListener2 mDownloadObserver = new DownloadListener2() {
        @Override
        public void onTaskCreated(BaseTask task) {
        }

        @Override
        public void onTaskStarted(BaseTask task) {
        }

        @Override
        public void onTaskProgress(BaseTask task) {
            String pkg = packageOf(task);
            if (pkg != null && mCallback != null) {
                try {
                    mCallback.onDownloadProgress(pkg, ((DownloadTask2) task).getProgress());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTaskCompleted(BaseTask task) {
            String pkg = packageOf(task);
            if (pkg != null) {
                onDownloaded(pkg, (DownloadTask2) task);
            }
        }

        @Override
        public void onTaskFailed(BaseTask task) {
            String pkg = packageOf(task);
            if (pkg != null) {
                synchronized (mDownloads) {
                    mDownloads.remove(((DownloadTask2) task).getUrl());
                }
                failed(pkg, 3008);
            }
        }
    };

    public PluginService(Context context) {
        mContext = context;
        DownloadTaskManager.getInstance().addObserver(mDownloadObserver);
    }

    private String packageOf(BaseTask task) {
        if (!(task instanceof DownloadTask2)) {
            return null;
        }
        synchronized (mDownloads) {
            return mDownloads.get(((DownloadTask2) task).getUrl());
        }
    }

    /** Asks the WUP server for the plug-in list. */
    void requestList() {
        mWupState = 3;
        PluginListReq req = new PluginListReq();
        req.hostPackage = mContext.getPackageName();
        req.qua2 = TbsManager.getQua2();
        req.guid = GuidFactory.getInstance().getGuid();
        WUPRequestBase request = new WUPRequestBase(SERVER_NAME, FUNC_GET_LIST);
        request.setClassLoader(getClass().getClassLoader());
        request.put("req", req);
        request.setRequestCallBack(new WupCallback() {
            @Override
            public void onError(WUPRequestBase r) {
                LogUtils.logDebug(PluginLogTags.TAG, "plugin list failed: " + r.getFailedReason());
                listReady(false);
            }

            @Override
            public void onResponse(WUPRequestBase r, WUPResponseBase response) {
                Object rsp = response.get("rsp");
                listReady(rsp instanceof PluginListRsp && onList((PluginListRsp) rsp));
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        WupManager.send(request);
    }

    private boolean onList(PluginListRsp rsp) {
        if (rsp.ret != 0) {
            return false;
        }
        PluginDatabase db = PluginDatabase.getInstance(mContext);
        if (rsp.items != null) {
            for (PluginItem item : rsp.items) {
                QBPluginItemInfo info = db.queryPlugin(item.packageName);
                boolean same = info != null && info.getVersionCode() == item.version && item.md5 != null
                        && item.md5.equalsIgnoreCase(info.md5);
                if (!same) {
                    info = new QBPluginItemInfo();
                    info.packageName = item.packageName;
                }
                info.version = String.valueOf(item.version);
                info.url = item.url;
                info.fileName = TextUtils.isEmpty(item.fileName)
                        ? PluginNameResolver.getInstance().getPluginFileName(item.packageName) : item.fileName;
                info.md5 = item.md5 == null ? "" : item.md5;
                info.size = item.size;
                info.type = item.type;
                db.savePlugin(info);
                synchronized (mItems) {
                    mItems.put(info.packageName, info);
                }
            }
        }
        TbsSettings settings = TbsSettings.getInstance(mContext);
        settings.setPluginListLastPullTime(System.currentTimeMillis());
        if (rsp.listMd5 != null) {
            settings.setPluginListMd5(rsp.listMd5);
        }
        return true;
    }

    private void listReady(boolean ok) {
        mWupState = ok ? 1 : 2;
        if (mCallback != null) {
            try {
                mCallback.onListReady(ok);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private File downloadDir() {
        return FileUtils2.getSubDir(FileUtils2.getBaseDir(mContext), "mgame_plugin_download");
    }

    private void onDownloaded(String pkg, DownloadTask2 task) {
        synchronized (mDownloads) {
            mDownloads.remove(task.getUrl());
        }
        QBPluginItemInfo info = item(pkg);
        File file = new File(task.getSaveDir(), task.getFileName());
        if (info == null || (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(HashUtils.hashFile(file)))) {
            file.delete();
            failed(pkg, 3010);
            return;
        }
        info.path = task.getSaveDir() + File.separator;
        info.status = 1;
        PluginDatabase.getInstance(mContext).savePlugin(info);
        if (mCallback != null) {
            try {
                mCallback.onDownloadSuccess(pkg, info.path, info.fileName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void failed(String pkg, int code) {
        if (mCallback != null) {
            try {
                mCallback.onDownloadFailed(pkg, code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private QBPluginItemInfo item(String pkg) {
        synchronized (mItems) {
            QBPluginItemInfo info = mItems.get(pkg);
            if (info == null) {
                info = PluginDatabase.getInstance(mContext).queryPlugin(pkg);
                if (info != null) {
                    mItems.put(pkg, info);
                }
            }
            return info;
        }
    }

    @Override
    public int getServiceVersion() {
        return 1;
    }

    @Override
    public int getWupState() {
        return mWupState;
    }

    @Override
    public void registerCallback(IQBPluginCallback callback) {
        mCallback = callback;
    }

    @Override
    public synchronized void refreshPluginList() {
        if (mWupState == 0 || mWupState == 2) {
            requestList();
        }
    }

    @Override
    public QBPluginItemInfo getPluginInfo(String packageName) {
        return item(packageName);
    }

    @Override
    public int downloadPlugin(String packageName, boolean wifiOnly, boolean force) {
        QBPluginItemInfo info = item(packageName);
        if (info == null || TextUtils.isEmpty(info.url)) {
            return 1;
        }
        File dir = downloadDir();
        if (dir == null) {
            failed(packageName, 3007);
            return 0;
        }
        TaskRequest request = new TaskRequest();
        request.url = info.url;
        request.fileName = info.fileName;
        request.saveDir = dir.getAbsolutePath();
        request.flags = 4;
        synchronized (mDownloads) {
            mDownloads.put(info.url, packageName);
        }
        if (DownloadTaskManager.getInstance().startDownloadTask(request) == -1) {
            synchronized (mDownloads) {
                mDownloads.remove(info.url);
            }
            failed(packageName, 3008);
        }
        return 0;
    }

    @Override
    public void stopDownloadPlugin(String packageName, boolean deleteTask, boolean notify) {
        QBPluginItemInfo info = item(packageName);
        if (info != null) {
            int id = DownloadTaskManager.getInstance().getTaskId(info.url);
            if (id != -1) {
                DownloadTaskManager.getInstance().stopTask(id);
            }
        }
    }

    @Override
    public void installPlugin(final String packageName, final String filePath, final String md5, final int source) {
        com.tencent.x5gamesdk.common.core.PluginInstallListener.post(new Runnable() {
            @Override
            public void run() {
                int code = install(packageName, filePath, md5) ? 0 : 3006;
                if (mCallback != null) {
                    try {
                        mCallback.onInstallFinished(packageName, code);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean install(String pkg, String filePath, String md5) {
        QBPluginItemInfo info = item(pkg);
        File file = new File(filePath);
        if (info == null || !file.isFile()
                || (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(HashUtils.hashFile(file)))) {
            return false;
        }
        boolean ok;
        String lower = filePath.toLowerCase();
        if (lower.endsWith(".jar")) {
            info.jarName = pkg;
            ok = PluginInstaller.installJarPlugin(mContext, mContext, filePath, pkg, info.type, info.getVersionCode(),
                    pkg, info, false);
        } else if (lower.endsWith(".zip")) {
            try {
                ok = ZipPluginUtils.installPlugin(mContext, mContext, file, pkg, true, true, info.getVersionCode(),
                        null, info, false) == 0;
            } catch (RemoteException e) {
                ok = false;
            }
            if (ok) {
                info.installDir = info.installPath;
            }
        } else {
            ok = PluginInstaller.installCopyTypePlugin(mContext, mContext, filePath, pkg, info.getVersionCode(), info,
                    null);
        }
        if (ok) {
            info.status = 2;
            PluginDatabase.getInstance(mContext).savePlugin(info);
        }
        return ok;
    }

    @Override
    public boolean addPluginFile(String packageName, String filePath, int mode, PluginInstallCallback callback) {
        QBPluginItemInfo info = item(packageName);
        return info != null && PluginInstaller.notifyInstallListener(mContext, mContext, filePath, packageName,
                info.getVersionCode(), info, callback);
    }
}
