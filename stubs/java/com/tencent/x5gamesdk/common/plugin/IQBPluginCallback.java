/* Stand-in for the x5gamesdk plug-in service events (Tencent, not served; binder interface, used
 * in-process here): the plug-in list arrived, a download's progress, success or failure, an
 * install's end (0 success). */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQBPluginCallback extends IInterface {

    void onListReady(boolean ok) throws RemoteException;

    void onDownloadProgress(String packageName, int progress) throws RemoteException;

    void onDownloadSuccess(String packageName, String dir, String fileName) throws RemoteException;

    void onDownloadFailed(String packageName, int code) throws RemoteException;

    void onInstallFinished(String packageName, int code) throws RemoteException;

    abstract class Stub extends Binder implements IQBPluginCallback {

        private static final String DESCRIPTOR = "com.tencent.x5gamesdk.common.plugin.IQBPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, unlike AIDL, which returns a Proxy.
         */
        public static IQBPluginCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQBPluginCallback ? (IQBPluginCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
