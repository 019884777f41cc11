/* Stand-in for the x5gamesdk plug-in manager (Tencent, not served; the type keeps the name its
 * handlers use). A prepare waits for the plug-in list (PluginWorkHandler 1), then either takes the
 * already downloaded file or asks the service to download it (2/8); the service's events come back
 * as PluginMessageHandler messages (5 progress, 6 failed, 8 downloaded, which installs unless the
 * prepare was download-only); message 3 ends the prepare for every listener. The plug-in list is
 * asked for by the first prepare (and again by one after it failed). After a prepare
 * (install, load) states are only recorded. Flag 2 of a state: preparing; flag 1: download only. */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PluginLogTags {

    static final String TAG = "QBPluginManager";

    /** One plug-in's prepare state. */
    static class PluginState {
        int id;
        int flags;
        int kind;
        int source;
        int loadRetries;
        int installRetries;
        int lastCode = -1;
        boolean downloadOnly;
        ArrayList listeners = new ArrayList();
        PluginManager.QBPluginCallBack loader;
        PluginManager.PrepareCallback prepareCallback;
    }

    /** A service event for the message handler. */
    static class PluginMessage {
        String packageName;
        int code;
        int extra;
        int progress;
        String path;
        String fileName;
    }

    /** A listener to tell a prepare's end to on its own. */
    static class PluginCallbackHolder {
        String packageName;
        PluginListener listener;
    }

    static String keySuffix(String packageName) {
        return PluginHost.getStatKeySuffix(packageName);
    }

    final Context context;
    final PluginHost host;
    final Object lock = new Object();
    final List pendingStarts = new ArrayList();
    final PluginWorkHandler workHandler;
    final PluginMessageHandler messageHandler;
    volatile IPluginService service;
    volatile boolean ready;
    private final Map<String, PluginState> mStates = new HashMap<String, PluginState>();
    private final Map<String, Integer> mStatFlags = new HashMap<String, Integer>();
    private int mNextId = 1;

    private final IQBPluginCallback mServiceEvents = new IQBPluginCallback.Stub() {
        @Override
        public void onListReady(boolean ok) {
            synchronized (lock) {
                ready = ok;
            }
        }

        @Override
        public void onDownloadProgress(String packageName, int progress) {
            PluginMessage m = new PluginMessage();
            m.packageName = packageName;
            m.extra = progress;
            m.progress = progress;
            messageHandler.obtainMessage(5, m).sendToTarget();
        }

        @Override
        public void onDownloadSuccess(String packageName, String dir, String fileName) {
            PluginMessage m = new PluginMessage();
            m.packageName = packageName;
            m.path = dir;
            m.fileName = fileName;
            messageHandler.obtainMessage(8, m).sendToTarget();
        }

        @Override
        public void onDownloadFailed(String packageName, int code) {
            PluginMessage m = new PluginMessage();
            m.packageName = packageName;
            m.code = code;
            messageHandler.obtainMessage(6, m).sendToTarget();
            updateState(packageName, code, 1);
        }

        @Override
        public void onInstallFinished(String packageName, int code) {
            if (code == 0) {
                workHandler.obtainMessage(5, 0, 0, packageName).sendToTarget();
            } else {
                updateState(packageName, code, 2);
            }
        }
    };

    PluginLogTags(Context context, PluginHost host) {
        this.context = context;
        this.host = host;
        HandlerThread work = new HandlerThread("PluginWork");
        work.start();
        workHandler = new PluginWorkHandler(this, work.getLooper());
        messageHandler = new PluginMessageHandler(this, Looper.getMainLooper());
    }

    /** The service is (re)connected: take it and start what waited for it. */
    void onServiceConnected(IPluginService newService) {
        service = newService;
        if (newService == null) {
            return;
        }
        try {
            newService.registerCallback(mServiceEvents);
            ready = newService.getWupState() == 1;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        List starts;
        synchronized (pendingStarts) {
            starts = new ArrayList(pendingStarts);
            pendingStarts.clear();
        }
        for (Object args : starts) {
            workHandler.obtainMessage(2, args).sendToTarget();
        }
    }

    PluginState getState(String packageName) {
        synchronized (mStates) {
            return mStates.get(packageName);
        }
    }

    private PluginState ensureState(String packageName) {
        synchronized (mStates) {
            PluginState state = mStates.get(packageName);
            if (state == null) {
                state = new PluginState();
                state.id = mNextId++;
                mStates.put(packageName, state);
            }
            return state;
        }
    }

    /** The state's listeners and the host's global ones. */
    ArrayList getListeners(PluginState state) {
        ArrayList all = new ArrayList(state.listeners);
        all.addAll(host.getListeners());
        return all;
    }

    /** Starts preparing (downloading, unless flag 1 also installing) a plug-in. */
    void prepare(String packageName, int flags, PluginListener listener, PluginManager.QBPluginCallBack loader,
                 PluginManager.PrepareCallback prepareCallback) {
        PluginState state = ensureState(packageName);
        synchronized (mStates) {
            if (listener != null && !state.listeners.contains(listener)) {
                state.listeners.add(listener);
            }
            if (loader != null) {
                state.loader = loader;
            }
            state.prepareCallback = prepareCallback;
            boolean preparing = (state.flags & 2) != 0;
            state.flags |= 2 | (flags & 1);
            state.downloadOnly = (flags & 1) != 0;
            state.lastCode = -1;
            if (preparing) {
                return;
            }
        }
        PluginStats.opStart(packageName, PluginStats.KEY_PREPARE);
        messageHandler.obtainMessage(1, packageName).sendToTarget();
        // The plug-in list is asked for when not there yet (or after it failed); the start waits for it
        // (work message 1).
        if (service != null && service.getWupState() != 1) {
            try {
                service.refreshPluginList();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Object[] args = {packageName, Long.valueOf(SystemClock.elapsedRealtime()), Integer.valueOf(flags),
                Integer.valueOf(3)};
        workHandler.obtainMessage(1, args).sendToTarget();
    }

    /** Installs a downloaded plug-in (or loads it when it is installed already). */
    void install(String packageName, PluginListener listener, PluginManager.QBPluginCallBack loader) {
        PluginState state = ensureState(packageName);
        synchronized (mStates) {
            if (listener != null && !state.listeners.contains(listener)) {
                state.listeners.add(listener);
            }
            if (loader != null) {
                state.loader = loader;
            }
        }
        if (service == null) {
            return;
        }
        try {
            QBPluginItemInfo info = service.getPluginInfo(packageName);
            if (info == null) {
                updateState(packageName, 3016, 2);
            } else if (info.status >= 2) {
                workHandler.obtainMessage(5, 0, 0, packageName).sendToTarget();
            } else {
                service.installPlugin(packageName, info.path + info.fileName, info.md5, state.source);
            }
        } catch (RemoteException e) {
            updateState(packageName, 3006, 2);
        }
    }

    /** Takes the downloaded file when it is there, else asks the service to download it. */
    void startPlugin(String packageName, int mode, int retries) {
        QBPluginItemInfo info;
        try {
            info = service.getPluginInfo(packageName);
        } catch (RemoteException e) {
            info = null;
        }
        if (info == null) {
            updateState(packageName, 3016, 1);
            return;
        }
        if (info.status >= 1 && new File(info.path, info.fileName).isFile()) {
            PluginMessage m = new PluginMessage();
            m.packageName = packageName;
            m.path = info.path;
            m.fileName = info.fileName;
            messageHandler.obtainMessage(8, m).sendToTarget();
        } else {
            workHandler.obtainMessage(8, packageName).sendToTarget();
        }
    }

    void updateState(String packageName, int code) {
        updateState(packageName, code, 1);
    }

    /** Records a step's end (stage 1 download, 2 install, 3 load); a prepare's end goes to message 3. */
    void updateState(String packageName, int code, int stage) {
        PluginState state = getState(packageName);
        if (state == null) {
            return;
        }
        boolean preparing;
        synchronized (mStates) {
            state.lastCode = code;
            preparing = (state.flags & 2) != 0;
        }
        if (preparing) {
            messageHandler.obtainMessage(3, code, stage, packageName).sendToTarget();
        }
    }

    /** After message 3: a download-only prepare that ended well hands the file on. */
    void endPrepare(String packageName) {
        PluginState state = getState(packageName);
        if (state == null) {
            return;
        }
        PluginManager.PrepareCallback callback;
        synchronized (mStates) {
            callback = state.lastCode == 0 && state.downloadOnly ? state.prepareCallback : null;
            state.flags &= ~1;
            state.downloadOnly = false;
            state.prepareCallback = null;
        }
        if (callback != null) {
            callback.onFileReady(packageName);
        }
    }

    /** Loads an installed plug-in through its loader; 0 when it loaded. */
    int loadPlugin(String packageName, int state) {
        PluginState s = getState(packageName);
        if (s == null || s.loader == null || service == null) {
            return 3020;
        }
        try {
            QBPluginItemInfo info = service.getPluginInfo(packageName);
            if (info == null || info.status < 2) {
                return 3020;
            }
            return s.loader.load(packageName, info, state);
        } catch (RemoteException e) {
            return 3020;
        }
    }

    void markLoaded(String packageName, int loaded) {
        PluginState state = getState(packageName);
        if (state != null && loaded == 1) {
            state.kind = 10;
        }
    }

    /** Tells the host's listeners a plug-in was loaded. */
    void dispatchLoad(String packageName, Object a, Object b, Object c) {
        for (PluginListener l : host.getListeners()) {
            l.onFinish(packageName, 0);
        }
    }

    int getFlags(String packageName) {
        synchronized (mStatFlags) {
            Integer f = mStatFlags.get(packageName);
            return f == null ? 0 : f.intValue();
        }
    }

    void clearFlag(String packageName, int flag) {
        synchronized (mStatFlags) {
            mStatFlags.put(packageName, Integer.valueOf(getFlags(packageName) & ~flag));
        }
    }

    int mapErrorCode(int code) {
        return code;
    }

    /** -2 not in the list, 0 listed, 1 downloaded, 2 installed. */
    int getPluginState(String packageName) {
        if (service == null) {
            return -2;
        }
        try {
            QBPluginItemInfo info = service.getPluginInfo(packageName);
            return info == null ? -2 : info.status;
        } catch (RemoteException e) {
            return -2;
        }
    }

    void stop(String packageName) {
        Message msg = workHandler.obtainMessage(7, 3008, 1, packageName);
        workHandler.sendMessage(msg);
    }
}
