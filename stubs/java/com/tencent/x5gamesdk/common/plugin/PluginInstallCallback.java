/* Stand-in for the x5gamesdk plug-in install callback (Tencent, not served; binder interface, used
 * in-process here): asked to install a plug-in file the service was given. */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PluginInstallCallback extends IInterface {

    boolean onInstall(String packageName, QBPluginItemInfo info, int version) throws RemoteException;

    abstract class Stub extends Binder implements PluginInstallCallback {

        private static final String DESCRIPTOR = "com.tencent.x5gamesdk.common.plugin.PluginInstallCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback behind the binder; null for a null or foreign binder. */
        public static PluginInstallCallback asInterface(IBinder binder) {
            // Unlike AIDL, which returns a Proxy for a remote binder.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PluginInstallCallback ? (PluginInstallCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
