/* Stand-in for the Tencent H5 game SDK (not served): the host service the game player calls (tokens,
 * accounts, shortcuts, user centre, Midas). The service is bound in the app's own process, so
 * HostServiceStub.asInterface answers the service object itself. */
package com.tencent.h5game.sdk.priv;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Host-service interface the game player calls for tokens, accounts, shortcuts, user centre and
 * Midas; HostServiceStub routes the getHost, can, open and isGameShortcutExist slots to abstract
 * methods under its own names.
 */
public interface HostAidl extends IInterface {

    boolean canCreateShortcut() throws RemoteException;

    boolean canVisitUserCenter() throws RemoteException;

    void createShortcut(String name, Bitmap logo, String gameUrl, IResultCallback callback) throws RemoteException;

    void getExistAccount(String loginType, IResultCallback callback) throws RemoteException;

    String getHostAppId(String loginType) throws RemoteException;

    String getHostMidasOfferId() throws RemoteException;

    String getHostMidasPf(String key) throws RemoteException;

    boolean getHostMidasSupport() throws RemoteException;

    String getOtherToken(String loginType, String appId, String tokenType) throws RemoteException;

    void getToken(String loginType, String appId, IResultCallback callback) throws RemoteException;

    boolean isGameShortcutExist(String gameId) throws RemoteException;

    boolean openUrl(String url) throws RemoteException;

    void refreshToken(String loginType, String appId, IResultCallback callback) throws RemoteException;

    void visitUserCenter(int type, String extra) throws RemoteException;

    /** The service object: its own names for the slots of HostAidl. */
    abstract class HostServiceStub extends Binder implements HostAidl {

        static final String DESCRIPTOR = "com.tencent.h5game.sdk.priv.HostAidl";

        public HostServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike a generated AIDL stub, which wraps
         * it in a proxy; onTransact is not overridden, so remote calls are not dispatched.
         */
        public static HostAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof HostAidl ? (HostAidl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public abstract String getAppId(String loginType) throws RemoteException;

        public abstract String getPf(String key) throws RemoteException;

        public abstract boolean isPaySupported() throws RemoteException;

        public abstract boolean doOpenUrl(String url) throws RemoteException;

        public abstract boolean supportUserCenter() throws RemoteException;

        public abstract boolean isShareSupported() throws RemoteException;

        public abstract boolean isShareSupported(String gameId) throws RemoteException;

        @Override
        public String getHostAppId(String loginType) throws RemoteException {
            return getAppId(loginType);
        }

        @Override
        public String getHostMidasPf(String key) throws RemoteException {
            return getPf(key);
        }

        @Override
        public boolean getHostMidasSupport() throws RemoteException {
            return isPaySupported();
        }

        @Override
        public boolean openUrl(String url) throws RemoteException {
            return doOpenUrl(url);
        }

        @Override
        public boolean canVisitUserCenter() throws RemoteException {
            return supportUserCenter();
        }

        @Override
        public boolean canCreateShortcut() throws RemoteException {
            return isShareSupported();
        }

        @Override
        public boolean isGameShortcutExist(String gameId) throws RemoteException {
            return isShareSupported(gameId);
        }
    }
}
