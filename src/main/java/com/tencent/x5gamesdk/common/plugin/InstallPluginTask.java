/*
 * Queued task that hands a plugin file, its name and mode to the bound plugin service, passing the
 * callback through to it. If no service is bound yet, the request is dropped without calling the
 * callback.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.os.RemoteException;
import com.tencent.x5gamesdk.common.task.TaskExecutor;
import com.tencent.x5gamesdk.common.utils.LogUtils;

class InstallPluginTask extends TaskExecutor.PluginTask {
    final PluginInstallCallback callback;
    final int mode;
    final PluginSystem owner;
    final String pluginName;
    final String pluginPath;

    InstallPluginTask(PluginSystem owner, PluginInstallCallback callback, String pluginName, String pluginPath, int mode) {
        this.owner = owner;
        this.callback = callback;
        this.pluginName = pluginName;
        this.pluginPath = pluginPath;
        this.mode = mode;
    }

    @Override
    public void run() {

        // pluginService is filled in by the service-connection task, so installs queued before
        // binding finishes do nothing.
        if (this.owner.pluginService != null) {
            try {
                LogUtils.logDebug("QBPluginSystem", "inStallPlugin into=" + this.callback);
                this.owner.pluginService.addPluginFile(this.pluginName, this.pluginPath, this.mode, this.callback);
            } catch (RemoteException e) {
                // A remote failure is recorded as code 211 and the install operation is ended, so
                // its stats entry is closed.
                PluginStats.appendCode(this.pluginName, PluginStats.OP_INSTALL, 211);
                PluginStats.endOp(this.pluginName, PluginStats.OP_INSTALL, 211);
                e.printStackTrace();
            }
        }



    }
}
