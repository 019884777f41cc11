/* Stand-in for the x5gamesdk plug-in service connection (Tencent, not served): on connect, records
 * the service (PluginServiceConnection) and then hands it to the plug-in manager, both on the
 * background thread, in that order. */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.x5gamesdk.common.task.TaskExecutor;

class PluginProxy implements ServiceConnection {

    final PluginSystem system;
    private final PluginLogTags mManager;

    PluginProxy(PluginSystem system, PluginLogTags manager) {
        this.system = system;
        mManager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        TaskExecutor.execute(new PluginServiceConnection(this, binder, name));
        TaskExecutor.execute(new TaskExecutor.PluginTask() {
            @Override
            public void run() {
                mManager.onServiceConnected(system.pluginService);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        system.pluginService = null;
        mManager.onServiceConnected(null);
    }
}
