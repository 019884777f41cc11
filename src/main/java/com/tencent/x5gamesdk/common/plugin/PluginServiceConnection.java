/*
 * Runs after the plugin service binds. It wraps the binder in the service interface and stores it
 * on the shared plugin system, where tasks such as installs read it. It then clears the connecting
 * flag under the system lock and records the first successful bind in stats.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;
import com.tencent.x5gamesdk.common.task.TaskExecutor;
import com.tencent.x5gamesdk.common.utils.LogUtils;

class PluginServiceConnection extends TaskExecutor.PluginTask {
    final IBinder binder;
    final ComponentName componentName;

    final PluginProxy owner;

    PluginServiceConnection(PluginProxy owner,IBinder binder, ComponentName componentName) {
        this.owner = owner;
        this.binder = binder;
        this.componentName = componentName;
    }

    @Override
    public void run() {


        // Stored before the version call, so the service stays usable even if that call throws.
        this.owner.system.pluginService = IPluginService.Stub.asInterface(this.binder);
        try {
            // The returned version is ignored, and a RemoteException is only printed, so setup
            // continues.
            this.owner.system.pluginService.getServiceVersion();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }


        LogUtils.logDebug("QBPluginProxy", "onServiceConnected ,name: " + this.componentName + "," + this.owner.system.pluginService);


        // The connecting flag is cleared even when the version call failed.
        this.owner.system.lock.lock();
        this.owner.system.connecting = false;
        this.owner.system.lock.unlock();


        // Report the first successful bind only once
        if (!this.owner.system.serviceBound) {
            this.owner.system.serviceBound = true;
            // Later reconnects skip this block because serviceBound stays true.
            PluginStats.appendCode("PluginServiceBind", PluginStats.OP_SERVICE_BIND, 20);
            PluginStats.endOp("PluginServiceBind", PluginStats.OP_SERVICE_BIND, PluginStats.RESULT_SUCCESS);
        }



    }
}
