/* Stand-in for the Tencent H5 game SDK's installer task (source not served): reports on the main thread that a
   plug-in library of the engine is unpacked. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import com.tencent.mtt.game.base.util.GameLog;

class PluginReadyTask implements Runnable {
    final PluginEngineInstaller installer;
    final String name;

    PluginReadyTask(PluginEngineInstaller installer, String name) {
        this.installer = installer;
        this.name = name;
    }

    @Override
    public void run() {
        GameLog.log("GamePlayerEngineInstaller", "plugin ready " + name + " for " + installer.host.getName());
    }
}
