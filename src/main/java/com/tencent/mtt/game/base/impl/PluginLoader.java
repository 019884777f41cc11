/*
 * Runs preparation, installation and loading of one named plugin through the shared PluginManager
 * and reports each step to a GameRequestListener. The plugin id is the given name appended to a
 * fixed prefix. startPrepare creates the PluginListener and starts preparation with this object as
 * the load callback. startInstall reuses that listener, so startPrepare is expected to run first.
 * Path and version take the first usable values that arrive in plugin info.
 */
package com.tencent.mtt.game.base.impl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mtt.game.base.service.GameRequestListener;
import com.tencent.mtt.game.base.service.GameRequestService;
import com.tencent.x5gamesdk.common.plugin.PluginManager;
import com.tencent.x5gamesdk.common.plugin.QBPluginItemInfo;
import com.tencent.x5gamesdk.common.plugin.QBPluginListener;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.io.File;

public class PluginLoader implements GameRequestService, PluginManager.QBPluginCallBack
{
    static final String TAG = PluginLoader.class.getSimpleName();

    private PluginManager pluginManager;
    private QBPluginListener listener;

    private String pluginId = "";
    private String pluginPath = "";
    private int version;

    /**
     * Package-visible so that PluginListener can forward events to it. It may be null, in which
     * case those events are dropped.
     */
    GameRequestListener callback;

    public PluginLoader(Context context, String name, GameRequestListener callback) {
        this.callback = callback;
        if (pluginManager == null) {
            pluginManager = PluginManager.getInstance(context);
        }
        pluginId = "com.tencent.qb.plugin." + name;
    }

    /**
     * Only fills values that are not set yet: the path is kept once it is non-empty and the
     * version once it is positive, so the first usable info wins. A version string that is not an
     * integer leaves the version unchanged.
     */
    final void updateInfo(QBPluginItemInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(pluginPath)) {
                pluginPath = info.path;
            }
            if (version <= 0) {
                try {
                    version = Integer.valueOf(info.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getPluginPath() {
        return pluginPath;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public String getPackageName() {
        return pluginId;
    }

    @Override
    public void startPrepare() {
        LogUtils.logDebug(TAG, "startPrepare");
        listener = new PluginListener(this);

        PluginManager.PluginEntry entry = null;
        // Info from an entry that is already known is applied before preparation starts; a
        // RemoteException only skips this step.
        try {
            entry = pluginManager.getPluginEntry(pluginId);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        if (entry != null) {
            updateInfo(entry.info);
        }
        pluginManager.preparePlugin(pluginId, 1, listener, this, new PluginPrepareCallback(this));
    }

    @Override
    public void startInstall() {
        // Without a manager, the caller gets onFailed with codes -20 and 0 instead of an install
        // attempt.
        if (pluginManager == null) {
            if (callback != null) {
                callback.onFailed(this, -20, 0);
            }
            return;
        }
        pluginManager.installPlugin(pluginId, listener, true);
    }

    @Override
    public int load(String className, QBPluginItemInfo pluginItem, int state) {
        LogUtils.logDebug(TAG, "load: " + className);
        // Returns 0 once the install directory is non-empty and reports that directory to the
        // callback with a separator appended, so /x/y becomes /x/y/. Otherwise it returns 2 and
        // reports nothing.
        int ret = 2;
        if (pluginItem != null && !TextUtils.isEmpty(pluginItem.installDir)) {
            String path = pluginItem.installDir + File.separator;
            ret = 0;
            if (callback != null) {
                callback.onLoaded(this, path);
            }
        }
        return ret;
    }

    @Override
    public int getState() {
        // Manager states -2, 0, 1, 2 and 3 pass through unchanged. Any other state, or a missing
        // manager, gives -1.
        int ret = -1;
        if (pluginManager != null) {
            int state = pluginManager.getPluginState(pluginId, 1);
            switch (state) {
                case -2:
                    ret = -2;
                    break;
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = 1;
                    break;
                case 2:
                    ret = 2;
                    break;
                case 3:
                    ret = 3;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
