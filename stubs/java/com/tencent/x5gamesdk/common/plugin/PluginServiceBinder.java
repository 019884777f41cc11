/* Stand-in for the x5gamesdk plug-in service binder (Tencent, not served): the plug-in service runs in
 * the app's own process here, so binding makes it (once) and connects the host's plug-in system to
 * it; a rebind connects again. */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ComponentName;
import android.content.Context;

public class PluginServiceBinder {

    /** A request to bind again (after the service went away). */
    public static class ServiceRebindRequest {
        final PluginHost host;

        public ServiceRebindRequest(PluginHost host) {
            this.host = host;
        }
    }

    private static PluginServiceBinder sInstance;
    private final Context mContext;
    private PluginService mService;

    private PluginServiceBinder(Context context) {
        mContext = context;
    }

    public static synchronized PluginServiceBinder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginServiceBinder(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public synchronized void bind(PluginHost host) {
        PluginSystem system = host.getSystem();
        system.lock.lock();
        system.connecting = true;
        system.lock.unlock();
        if (mService == null) {
            mService = new PluginService(mContext);
        }
        new PluginProxy(system, host.getManager()).onServiceConnected(
                new ComponentName(mContext, PluginService.class), mService.asBinder());
    }

    public void rebind(ServiceRebindRequest request) {
        bind(request.host);
    }
}
