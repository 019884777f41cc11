/* Stand-in for the Tencent H5 game SDK's installer task (source not served): reports on the main thread that an
   engine library is installed. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import com.tencent.mtt.game.base.util.GameLog;

class PluginInstalledTask implements Runnable {
    final PluginEngineInstaller installer;

    PluginInstalledTask(PluginEngineInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        GameLog.log("GamePlayerEngineInstaller", "installed " + installer.host.getName() + " jar:"
                + installer.host.getEngineName() + " so:" + installer.host.getSoFileName());
    }
}
