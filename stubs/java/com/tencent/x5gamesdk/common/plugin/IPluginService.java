/* Stand-in for the x5gamesdk plug-in service interface (Tencent, not served; binder interface, the
 * service runs in-process here, see PluginService): the plug-in list state, plug-in info, downloads,
 * installs, and the event callback. */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginService extends IInterface {

    int getServiceVersion() throws RemoteException;

    /** 0 not asked yet, 1 the plug-in list arrived, 2 it failed, 3 asking. */
    int getWupState();

    void registerCallback(IQBPluginCallback callback) throws RemoteException;

    /** Asks for the plug-in list when it was not asked yet or failed. */
    void refreshPluginList() throws RemoteException;

    QBPluginItemInfo getPluginInfo(String packageName) throws RemoteException;

    /** 0 the download started (or the file is already there), 1 the plug-in is not in the list. */
    int downloadPlugin(String packageName, boolean wifiOnly, boolean force) throws RemoteException;

    void stopDownloadPlugin(String packageName, boolean deleteTask, boolean notify) throws RemoteException;

    /** Installs a downloaded file (its MD5 checked when given); the end is reported to the callback. */
    void installPlugin(String packageName, String filePath, String md5, int source) throws RemoteException;

    /** Installs a plug-in file from elsewhere through the caller's install callback. */
    boolean addPluginFile(String packageName, String filePath, int mode, PluginInstallCallback callback)
            throws RemoteException;

    /**
     * Unlike AIDL Stubs, no onTransact, so remote calls go unanswered.
     */
    abstract class Stub extends Binder implements IPluginService {

        private static final String DESCRIPTOR = "com.tencent.x5gamesdk.common.plugin.IPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; AIDL returns a Proxy.
         */
        public static IPluginService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginService ? (IPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
