/* Stand-in for the H5 game SDK plug-in prepare callback (Tencent, not served): once the plug-in
 * manager has the plug-in file ready it installs it through the loader. */
package com.tencent.mtt.game.base.impl;

import com.tencent.x5gamesdk.common.plugin.PluginManager;

class PluginPrepareCallback implements PluginManager.PrepareCallback {

    private final PluginLoader mLoader;

    PluginPrepareCallback(PluginLoader loader) {
        mLoader = loader;
    }

    @Override
    public void onFileReady(String packageName) {
        mLoader.startInstall();
    }
}
