/*
 * Defines a plugin-management contract that runs across processes over Android Binder, along with
 * the two objects that carry it. Callers get an implementation from Stub.asInterface. A service
 * object in the same process comes back directly; otherwise a Proxy wraps the remote IBinder. Each
 * Proxy method writes the interface token and its arguments into a Parcel, makes a synchronous
 * transact with a fixed code from 1 to 21, then reads back any remote exception and the result. On
 * the service side, Stub.onTransact switches on that code, checks the token, reads the arguments
 * in the same order, calls the concrete implementation and writes the reply, so both sides must
 * agree on every code and field order.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because, through a Proxy, each call is a binder
 * transaction that can fail. A same-process implementation returned by asInterface is called
 * directly with no marshalling.
 */
public interface IQBPluginService extends IInterface {
   /**
    * Sent as transaction 4. The name, path and type go first, then the callback as a strong
    * binder, or a null binder when no callback is given, so the service can call back into the
    * caller's process.
    */
   boolean addPluginFile(String pluginName, String pluginPath, int pluginType, PluginInstallCallback callback) throws RemoteException;

   boolean checkPluginUpdate(String pluginName, int pluginType) throws RemoteException;

   boolean deletePlugin(String pluginName, int pluginType) throws RemoteException;

   /**
    * Sent as transaction 8 with no arguments. Through a Proxy the raw List is rebuilt from
    * QBPluginItemInfo entries in the reply, so its elements are of that type.
    */
   List getAllPlugins() throws RemoteException;

   String getPluginDescription(String pluginName) throws RemoteException;

   int getPluginFlags(String pluginName) throws RemoteException;

   /**
    * Sent as transaction 9. A null result crosses the binder as a single 0 marker with no body,
    * and the Proxy turns that back into null.
    */
   QBPluginItemInfo getPluginInfo(String pluginName) throws RemoteException;

   String getPluginPath(String pluginName) throws RemoteException;

   /**
    * Sent as transaction 7. The reply is a typed list rebuilt with QBPluginItemInfo.CREATOR, the
    * same way as getAllPlugins.
    */
   List getPluginsByStatus(int status) throws RemoteException;

   /**
    * Sent as transaction 6, with the same list handling as getPluginsByStatus.
    */
   List getPluginsByType(int pluginType) throws RemoteException;

   int getPluginVersion(String pluginName, int pluginType) throws RemoteException;

   int getServiceVersion() throws RemoteException;

   boolean hasPlugin(String pluginName) throws RemoteException;

   /**
    * Sent as transaction 5 with the fields in the order string, int, callback binder, then the
    * boolean as an int. This order differs from loadPlugin's, so the two cannot share marshalling
    * code.
    */
   boolean installPlugin(String pluginName, int pluginType, PluginInstallCallback callback, boolean installFlag) throws RemoteException;

   boolean isPluginLoaded(String pluginName, int pluginType) throws RemoteException;

   boolean isReady() throws RemoteException;

   /**
    * Sent as transaction 3 with the boolean written before the callback binder, which is the
    * reverse of installPlugin's placement.
    */
   boolean loadPlugin(String pluginName, boolean loadFlag, IQBPluginCallback callback) throws RemoteException;

   /**
    * Sent as transaction 1. Nothing is returned, but the Proxy still waits for the reply so that a
    * remote exception reaches the caller.
    */
   void registerListener(IQBPluginCallback callback) throws RemoteException;

   /**
    * Sent as transaction 2. Both booleans travel as separate ints in parameter order, and any
    * nonzero int is read back as true.
    */
   boolean setPluginEnabled(String pluginName, boolean enabled, boolean saveState) throws RemoteException;

   /**
    * Sent as transaction 20. It is void, so the reply holds only the exception status.
    */
   void setPluginPriority(String pluginName, int priority) throws RemoteException;

   boolean uninstallPlugin(String pluginName) throws RemoteException;

   /**
    * Base class for the service side. A concrete service extends Stub and supplies the interface
    * methods, and Stub maps each incoming transaction code onto one of those calls.
    */
   public abstract static class Stub extends Binder implements IQBPluginService {

      public Stub() {
         // Registers this object under the descriptor so that queryLocalInterface with the same
         // string finds it in-process. Without this, asInterface would wrap even a local service
         // in a Proxy and pay for parcel round trips.
         this.attachInterface(this, "com.tencent.x5gamesdk.common.plugin.IQBPluginService");
      }

      /**
       * Picks the cheapest route to the service. A null binder yields null, a local object
       * implementing this interface is returned as is, and anything else gets a new Proxy that
       * marshals each call.
       */
      public static IQBPluginService asInterface(IBinder binder) {
         IQBPluginService service;
         if (binder == null) {
            service = null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // The instanceof test also covers a null lookup result, so a binder from another
            // process, or one whose local object is of another type, falls through to the Proxy.
            if (localInterface != null && localInterface instanceof IQBPluginService) {
               service = (IQBPluginService)localInterface;
            } else {
               service = new IQBPluginService.Stub.Proxy(binder);
            }
         }

         return service;
      }

      @Override
      public IBinder asBinder() {
         // Returning the stub itself means that passing this object to another process passes this
         // binder, which the receiver then wraps in its own Proxy.
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled;
         switch(code) {
         case 1:
            // Rejects a parcel whose leading token is not this descriptor, so a caller speaking a
            // different interface cannot reach these handlers with misaligned data.
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // The callback arrives as a raw binder and is wrapped through IQBPluginCallback's own
            // Stub.asInterface before it is handed to the implementation.
            this.registerListener(com.tencent.x5gamesdk.common.plugin.IQBPluginCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            handled = true;
            break;
         case 2:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // Java evaluates arguments left to right, so these reads run as string, int, int,
            // matching the Proxy's write order. Reordering them would shift every following field.
            boolean enabled = this.setPluginEnabled(data.readString(), data.readInt() != 0, data.readInt() != 0);
            reply.writeNoException();
            // The boolean result goes back as int 1 or 0. The Proxy treats any nonzero value as
            // true, so returning true becomes 1 and is read back as true.
            byte enabledFlag;
            if (enabled) {
               enabledFlag = 1;
            } else {
               enabledFlag = 0;
            }

            reply.writeInt(enabledFlag);
            handled = true;
            break;
         case 3:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // The read order here is string, flag int, then callback binder, which mirrors the
            // Proxy's loadPlugin.
            boolean loaded = this.loadPlugin(data.readString(), data.readInt() != 0, com.tencent.x5gamesdk.common.plugin.IQBPluginCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            byte loadedFlag;
            if (loaded) {
               loadedFlag = 1;
            } else {
               loadedFlag = 0;
            }

            reply.writeInt(loadedFlag);
            handled = true;
            break;
         case 4:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // The reads run string, string, int, then the install callback binder, wrapped through
            // PluginInstallCallback's Stub.
            boolean added = this.addPluginFile(data.readString(), data.readString(), data.readInt(), PluginInstallCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            byte addedFlag;
            if (added) {
               addedFlag = 1;
            } else {
               addedFlag = 0;
            }

            reply.writeInt(addedFlag);
            handled = true;
            break;
         case 5:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // The callback binder is read third and the flag int last. The argument positions in
            // this call follow that order.
            boolean installed = this.installPlugin(data.readString(), data.readInt(), PluginInstallCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
            reply.writeNoException();
            byte installedFlag;
            if (installed) {
               installedFlag = 1;
            } else {
               installedFlag = 0;
            }

            reply.writeInt(installedFlag);
            handled = true;
            break;
         case 6:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            List pluginsByType = this.getPluginsByType(data.readInt());
            reply.writeNoException();
            // Writes the list in typed form. The Proxy rebuilds it with QBPluginItemInfo.CREATOR,
            // so every element the implementation returns must be a QBPluginItemInfo.
            reply.writeTypedList(pluginsByType);
            handled = true;
            break;
         case 7:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            List pluginsByStatus = this.getPluginsByStatus(data.readInt());
            reply.writeNoException();
            reply.writeTypedList(pluginsByStatus);
            handled = true;
            break;
         case 8:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            List allPlugins = this.getAllPlugins();
            reply.writeNoException();
            reply.writeTypedList(allPlugins);
            handled = true;
            break;
         case 9:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            QBPluginItemInfo info = this.getPluginInfo(data.readString());
            reply.writeNoException();
            // A presence marker precedes the object so that the Proxy can tell a null result,
            // which is 0 with no body, from a filled one, which is 1 followed by the fields.
            if (info != null) {
               reply.writeInt(1);
               // The second argument is the Parcelable flag that marks the write as a return
               // value.
               info.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            handled = true;
            break;
         case 10:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            String path = this.getPluginPath(data.readString());
            reply.writeNoException();
            // A null path still crosses the binder, because Parcel strings carry null, so the
            // Proxy can receive null here.
            reply.writeString(path);
            handled = true;
            break;
         case 11:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            String description = this.getPluginDescription(data.readString());
            reply.writeNoException();
            reply.writeString(description);
            handled = true;
            break;
         case 12:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            int pluginFlags = this.getPluginFlags(data.readString());
            reply.writeNoException();
            reply.writeInt(pluginFlags);
            handled = true;
            break;
         case 13:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            int version = this.getPluginVersion(data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeInt(version);
            handled = true;
            break;
         case 14:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean pluginLoaded = this.isPluginLoaded(data.readString(), data.readInt());
            reply.writeNoException();
            byte pluginLoadedFlag;
            if (pluginLoaded) {
               pluginLoadedFlag = 1;
            } else {
               pluginLoadedFlag = 0;
            }

            reply.writeInt(pluginLoadedFlag);
            handled = true;
            break;
         case 15:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean ready = this.isReady();
            reply.writeNoException();
            byte readyFlag;
            if (ready) {
               readyFlag = 1;
            } else {
               readyFlag = 0;
            }

            reply.writeInt(readyFlag);
            handled = true;
            break;
         case 16:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean updateChecked = this.checkPluginUpdate(data.readString(), data.readInt());
            reply.writeNoException();
            byte updateCheckedFlag;
            if (updateChecked) {
               updateCheckedFlag = 1;
            } else {
               updateCheckedFlag = 0;
            }

            reply.writeInt(updateCheckedFlag);
            handled = true;
            break;
         case 17:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean deleted = this.deletePlugin(data.readString(), data.readInt());
            reply.writeNoException();
            byte deletedFlag;
            if (deleted) {
               deletedFlag = 1;
            } else {
               deletedFlag = 0;
            }

            reply.writeInt(deletedFlag);
            handled = true;
            break;
         case 18:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean present = this.hasPlugin(data.readString());
            reply.writeNoException();
            byte presentFlag;
            if (present) {
               presentFlag = 1;
            } else {
               presentFlag = 0;
            }

            reply.writeInt(presentFlag);
            handled = true;
            break;
         case 19:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            boolean uninstalled = this.uninstallPlugin(data.readString());
            reply.writeNoException();
            byte uninstalledFlag;
            if (uninstalled) {
               uninstalledFlag = 1;
            } else {
               uninstalledFlag = 0;
            }

            reply.writeInt(uninstalledFlag);
            handled = true;
            break;
         case 20:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            // This is a void call, so after the exception header the reply carries no payload.
            this.setPluginPriority(data.readString(), data.readInt());
            reply.writeNoException();
            handled = true;
            break;
         case 21:
            data.enforceInterface("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            int serviceVersion = this.getServiceVersion();
            reply.writeNoException();
            reply.writeInt(serviceVersion);
            handled = true;
            break;
         // Descriptor query: the reply is the descriptor string alone. The token is not enforced
         // and no exception header is written, because the request carries no interface data.
         case 1598968902:
            reply.writeString("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
            handled = true;
            break;
         default:
            // Codes that are not listed fall back to Binder's own handling, and its return value
            // decides whether the transaction counts as handled.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IQBPluginService {
         /**
          * Set once in the constructor. All transactions and asBinder go through it.
          */
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public boolean addPluginFile(String pluginName, String pluginPath, int pluginType, PluginInstallCallback callback) throws RemoteException {
            // Both parcels come from Parcel's pool and must go back. The finally block recycles
            // them even when transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               // The token must come first because the stub's enforceInterface checks it before
               // any argument is read.
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeString(pluginPath);
               data.writeInt(pluginType);
               IBinder callbackBinder;
               // A missing callback is sent as a null binder instead of failing, so the service
               // receives no callback object.
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               // Flags of 0 make this a two-way call, so the thread blocks until the service has
               // written the reply.
               this.remote.transact(4, data, reply, 0);
               // This rethrows an exception the service wrote in place of the no-exception header,
               // before any result bytes are read, so a failed remote call never returns a stale
               // value.
               reply.readException();
               // Any nonzero int counts as true, which matches the stub's 1 or 0 encoding.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean checkPluginUpdate(String pluginName, int pluginType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(pluginType);
               this.remote.transact(16, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public IBinder asBinder() {
            // Hands out the remote binder, so passing this proxy on to another process passes the
            // real service binder rather than a second proxy layer.
            return this.remote;
         }

         @Override
         public boolean deletePlugin(String pluginName, int pluginType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(pluginType);
               this.remote.transact(17, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public List getAllPlugins() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               // Rebuilds each element with QBPluginItemInfo.CREATOR, in the order the stub's
               // writeTypedList wrote them.
               result = reply.createTypedArrayList(QBPluginItemInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public String getPluginDescription(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               this.remote.transact(11, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int getPluginFlags(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               this.remote.transact(12, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public QBPluginItemInfo getPluginInfo(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            QBPluginItemInfo result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               this.remote.transact(9, data, reply, 0);
               reply.readException();
               // The marker written by the stub decides whether an object body follows. With 0
               // nothing more is read and null is returned.
               if (reply.readInt() != 0) {
                  result = (QBPluginItemInfo)QBPluginItemInfo.CREATOR.createFromParcel(reply);
                  // Returning from inside try still runs finally. The object has already been read
                  // out of the reply, so recycling the parcel afterwards is fine.
                  return result;
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public String getPluginPath(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               this.remote.transact(10, data, reply, 0);
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int getPluginVersion(String pluginName, int pluginType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(pluginType);
               this.remote.transact(13, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public List getPluginsByStatus(int status) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeInt(status);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
               result = reply.createTypedArrayList(QBPluginItemInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public List getPluginsByType(int pluginType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeInt(pluginType);
               this.remote.transact(6, data, reply, 0);
               reply.readException();
               result = reply.createTypedArrayList(QBPluginItemInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int getServiceVersion() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               // Takes no arguments beyond the token. The reply carries one int after the
               // exception header.
               this.remote.transact(21, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean hasPlugin(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               this.remote.transact(18, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public void registerListener(IQBPluginCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               // A null listener is sent as a null binder. A non-null one is sent as its binder,
               // so the service can call it later from another process.
               data.writeStrongBinder(callbackBinder);
               this.remote.transact(1, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public boolean installPlugin(String pluginName, int pluginType, PluginInstallCallback callback, boolean installFlag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(pluginType);
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               // The boolean travels as an int, 1 for true and 0 for false, written after the
               // callback binder to match the stub's case 5.
               byte installFlagValue;
               if (installFlag) {
                  installFlagValue = 1;
               } else {
                  installFlagValue = 0;
               }

               data.writeInt(installFlagValue);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isPluginLoaded(String pluginName, int pluginType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(pluginType);
               this.remote.transact(14, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isReady() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               this.remote.transact(15, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean loadPlugin(String pluginName, boolean loadFlag, IQBPluginCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               // This flag is written before the callback binder, the reverse of installPlugin,
               // because the stub's case 3 reads string, int, binder.
               byte loadFlagValue;
               if (loadFlag) {
                  loadFlagValue = 1;
               } else {
                  loadFlagValue = 0;
               }

               data.writeInt(loadFlagValue);
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean setPluginEnabled(String pluginName, boolean enabled, boolean saveState) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               // One variable is reused for both booleans. Each value is written before the next
               // assignment, so enabled and saveState land in separate ints in that order.
               byte flagValue;
               if (enabled) {
                  flagValue = 1;
               } else {
                  flagValue = 0;
               }

               data.writeInt(flagValue);
               if (saveState) {
                  flagValue = 1;
               } else {
                  flagValue = 0;
               }

               data.writeInt(flagValue);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public void setPluginPriority(String pluginName, int priority) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               data.writeInt(priority);
               this.remote.transact(20, data, reply, 0);
               // Even though there is no result, the exception status is read so that a failure
               // inside the service surfaces as an exception here rather than being lost.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public boolean uninstallPlugin(String pluginName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.tencent.x5gamesdk.common.plugin.IQBPluginService");
               data.writeString(pluginName);
               // Transaction 19 carries only the token and the name. Its reply is the usual 1 or 0
               // boolean int after the exception header.
               this.remote.transact(19, data, reply, 0);
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
