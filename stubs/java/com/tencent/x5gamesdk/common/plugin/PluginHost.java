/* Stand-in for the x5gamesdk plug-in host (Tencent, not served): the app's plug-in system (its
 * service connection and manager), the plug-in folders and file modes, the install bookkeeping the
 * installers call, the global plug-in listeners, and the plug-in statistics sinks (log only; the
 * statistics server is not here). */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.core.PluginInstallListener;
import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginHost {

    /** Records a plug-in statistics key. */
    public interface StatRecorder {
        void record(String key);
    }

    /** Sends plug-in statistics. */
    public interface StatReporter {
        void reportValue(String key, int value);

        void upload(String event, HashMap values);

        void reportAction(String action);
    }

    /** A plug-in's registered install folder and file name. */
    public static class PluginDirInfo {
        public String dirPath;
        public String fileName;
    }

    public static final String FILE_MODE = "755";
    public static final int INSTALL_FAILED = 2;
    public static final int INSTALL_DIR_FAILED = 3;
    public static String pluginDirMode = "755";
    public static boolean isCompactMode = false;
    public static boolean skipChmod = false;

    public static StatRecorder statRecorder = new StatRecorder() {
        @Override
        public void record(String key) {
            LogUtils.logDebug("PluginStat", key);
        }
    };

    public static StatReporter statReporter = new StatReporter() {
        @Override
        public void reportValue(String key, int value) {
            LogUtils.logDebug("PluginStat", key + "=" + value);
        }

        @Override
        public void upload(String event, HashMap values) {
            LogUtils.logDebug("PluginStat", event + " " + values);
        }

        @Override
        public void reportAction(String action) {
            LogUtils.logDebug("PluginStat", action);
        }
    };

    private static PluginHost sInstance;

    private Context mContext;
    private final PluginSystem mSystem = new PluginSystem();
    private PluginLogTags mManager;
    private QBPluginListener mLoadListener;
    private final List<PluginListener> mListeners = new ArrayList<PluginListener>();
    private final Map<String, PluginDirInfo> mDirs = new HashMap<String, PluginDirInfo>();
    private final Map<String, PluginInfo> mPlugins = new HashMap<String, PluginInfo>();
    private Handler mHandler;

    public static synchronized PluginHost getInstance() {
        if (sInstance == null) {
            sInstance = new PluginHost();
        }
        return sInstance;
    }

    public synchronized void init(Context context, Context hostContext, boolean compact, QBPluginListener loadListener,
                                  Object extra) {
        mContext = context;
        isCompactMode = compact;
        mLoadListener = loadListener;
        PluginStats.init(context);
        if (mManager == null) {
            mManager = new PluginLogTags(context, this);
        }
        mHandler = new Handler(PluginInstallListener.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == INSTALL_FAILED && mLoadListener != null) {
                    mLoadListener.onStateChanged((String) msg.obj, INSTALL_FAILED, msg.arg1);
                }
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    PluginSystem getSystem() {
        return mSystem;
    }

    PluginLogTags getManager() {
        return mManager;
    }

    public synchronized void addListener(PluginListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    synchronized List<PluginListener> getListeners() {
        return new ArrayList<PluginListener>(mListeners);
    }

    /** Install failures are reported here (what INSTALL_FAILED, arg1 the reason, obj the package). */
    public Handler getHandler() {
        return mHandler;
    }

    public static String getStatKey(String packageName) {
        return getStatKeySuffix(packageName);
    }

    public static String getStatKeySuffix(String packageName) {
        return TextUtils.isEmpty(packageName) ? "" : "_" + PluginNameResolver.getInstance().getPluginFileName(packageName);
    }

    /** The plug-in's folder under the plug-in root, made empty first when clean is set. */
    public static File ensurePluginDir(Context context, String packageName, boolean clean) {
        File root = PluginDirs.getPluginDir(context);
        File dir = FileUtils2.getSubDir(root, packageName);
        if (dir != null && clean) {
            FileUtils2.clearDir(dir);
        }
        return dir;
    }

    /** The folder a zip plug-in unpacks into. */
    public static File getPluginInstallDir(Context context, String packageName, boolean clean) {
        File dir = ensurePluginDir(context, packageName, false);
        return dir == null ? null : FileUtils2.getSubDir(dir, "files");
    }

    public synchronized void clearPlugin(String packageName) {
        mPlugins.remove(packageName);
    }

    public synchronized void dropCachedFile(String path) {
        for (PluginInfo info : mPlugins.values()) {
            if (path != null && path.equals(info.installPath)) {
                info.loadCount = 0;
            }
        }
    }

    public synchronized PluginDirInfo getPluginDirInfo(String packageName) {
        return mDirs.get(packageName);
    }

    public synchronized void registerPluginDir(String dirPath, String packageName, int extend) {
        PluginDirInfo info = new PluginDirInfo();
        info.dirPath = dirPath;
        mDirs.put(packageName, info);
    }

    public synchronized void recordInstall(String dirPath, String packageName, int version) {
        PluginInfo info = new PluginInfo();
        info.packageName = packageName;
        info.pluginId = packageName;
        info.installPath = dirPath;
        info.dirPath = dirPath;
        info.versionCode = version;
        info.installed = true;
        mPlugins.put(packageName, info);
    }

    public synchronized void setInstalled(String packageName, boolean installed) {
        PluginInfo info = mPlugins.get(packageName);
        if (info != null) {
            info.installed = installed;
        }
        if (mContext != null) {
            PluginDatabase.getInstance(mContext).setStatus(packageName, installed ? 2 : 1);
        }
    }

    public void setPluginInstalled(String packageName, boolean installed) {
        setInstalled(packageName, installed);
    }

    /** Reads the installed plug-ins back from the plug-in database. */
    public synchronized void refreshPlugins() {
        if (mContext == null) {
            return;
        }
        for (String name : new ArrayList<String>(mPlugins.keySet())) {
            QBPluginItemInfo item = PluginDatabase.getInstance(mContext).queryPlugin(name);
            if (item == null || item.status < 2) {
                mPlugins.remove(name);
            }
        }
    }

    public synchronized PluginInfo getPluginInfo(String packageName, int type) {
        return mPlugins.get(packageName);
    }
}
