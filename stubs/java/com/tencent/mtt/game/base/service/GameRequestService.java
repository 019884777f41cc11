/* Stand-in for the H5 game SDK plug-in handle (Tencent, not served), made by
 * GameServices.getRequestService: prepare, install, load state and version of one plug-in. The
 * engine downloader's names hand on: prepare to startPrepare, getRemark to the plug-in path,
 * getType to the state; size and stop go to the plug-in manager. */
package com.tencent.mtt.game.base.service;

import com.tencent.x5gamesdk.common.plugin.PluginManager;

public interface GameRequestService extends com.tencent.mtt.game.base.request.GameRequestService {

    String getPluginPath();

    int getVersion();

    int getState();

    void startPrepare();

    void startInstall();

    default void prepare() {
        startPrepare();
    }

    default String getRemark() {
        return getPluginPath();
    }

    default int getType() {
        return getState();
    }

    /** The plug-in's download size in bytes, 0 when not known. */
    default int getSize() {
        PluginManager manager = PluginManager.getInstance();
        return manager == null ? 0 : manager.getPluginSize(getPackageName());
    }

    default void stopDownload() {
        PluginManager manager = PluginManager.getInstance();
        if (manager != null) {
            manager.stopPlugin(getPackageName());
        }
    }
}
