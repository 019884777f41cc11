/* Stand-in for the x5gamesdk plug-in manager facade (Tencent, not served): what a plug-in loader
 * asks of the host's plug-in system (PluginHost): prepare (download; flag 1 download only) with a
 * prepare listener, install, load through the loader callback, state, size, stop. */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.os.RemoteException;

public class PluginManager {

    /** Loads an installed plug-in; 0 when it loaded. */
    public interface QBPluginCallBack {
        int load(String className, QBPluginItemInfo info, int state);
    }

    /** A download-only prepare ended with the file ready. */
    public interface PrepareCallback {
        void onFileReady(String packageName);
    }

    /** A plug-in as the service knows it. */
    public static class PluginEntry {
        public QBPluginItemInfo info;
    }

    private static PluginManager sInstance;
    private final PluginHost mHost;

    private PluginManager(PluginHost host) {
        mHost = host;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager(PluginHost.getInstance());
        }
        return sInstance;
    }

    /** The manager once made, or null. */
    public static synchronized PluginManager getInstance() {
        return sInstance;
    }

    private PluginLogTags manager() {
        return mHost.getManager();
    }

    public PluginEntry getPluginEntry(String packageName) throws RemoteException {
        PluginLogTags m = manager();
        if (m == null || m.service == null) {
            return null;
        }
        QBPluginItemInfo info = m.service.getPluginInfo(packageName);
        if (info == null) {
            return null;
        }
        PluginEntry entry = new PluginEntry();
        entry.info = info;
        return entry;
    }

    public void preparePlugin(String packageName, int flags, QBPluginListener listener, QBPluginCallBack loader,
                              PrepareCallback prepareCallback) {
        PluginLogTags m = manager();
        if (m != null) {
            m.prepare(packageName, flags, new ListenerAdapter(listener), loader, prepareCallback);
        }
    }

    public void installPlugin(String packageName, QBPluginListener listener, boolean load) {
        PluginLogTags m = manager();
        if (m != null) {
            m.install(packageName, null, null);
        }
    }

    public int getPluginState(String packageName, int flags) {
        PluginLogTags m = manager();
        return m == null ? -2 : m.getPluginState(packageName);
    }

    public int getPluginSize(String packageName) {
        try {
            PluginEntry entry = getPluginEntry(packageName);
            return entry == null ? 0 : entry.info.size;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public void stopPlugin(String packageName) {
        PluginLogTags m = manager();
        if (m != null) {
            m.stop(packageName);
        }
    }

    /** Hands the manager's events to a prepare listener; the first progress marks the download start. */
    private static class ListenerAdapter implements PluginListener {

        private final QBPluginListener mListener;
        private boolean mStarted;

        ListenerAdapter(QBPluginListener listener) {
            mListener = listener;
        }

        @Override
        public void onStart(String packageName, int code) {
            mStarted = false;
            mListener.onPrepareStart(packageName);
        }

        @Override
        public void onFinish(String packageName, int code) {
            mListener.onStateUpdate(packageName, code);
        }

        @Override
        public void onPrepared(String packageName, QBPluginItemInfo info, int status, int errCode) {
            mListener.onPrepareFinished(packageName, info, status, errCode);
        }

        @Override
        public void onProgress(String packageName, int progress) {
            if (!mStarted) {
                mStarted = true;
                mListener.onStateChanged(packageName, 1, 0);
            }
            mListener.onProgress(packageName, progress);
        }

        @Override
        public void onDownloadFailed(String packageName, int code) {
            mListener.onMessage(packageName, "download failed: " + code);
        }

        @Override
        public void onInstallProgress(String packageName, int progress, int total) {
            mListener.onDownloadProgress(packageName, progress);
        }

        @Override
        public void onDownloadSuccess(String packageName, String path) {
            mListener.onDirReady(packageName, path);
        }
    }
}
