/*
 * Runs the manager's plugin work on a given Looper: starting plugins, loading them, starting
 * downloads and reporting failures. Calls to the remote service catch RemoteException and go on.
 * Case 1 keeps re-posting itself every 3 seconds until the manager is ready or 10 seconds have
 * passed, then hands off to case 2. Case 2 starts the plugin, or stores the start arguments in
 * pendingStarts while there is no service. Cases 7 and 9 report failures and, when arg2 is 1, also
 * stop the download; case 9 passes its holder on to the message handler as message 11.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.x5gamesdk.common.network.NetworkUtil;
import com.tencent.x5gamesdk.common.utils.LogUtils;

class PluginWorkHandler extends Handler {
   final PluginLogTags manager;
   PluginWorkHandler(PluginLogTags manager, Looper looper) {
      super(looper);
      this.manager = manager;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
         case 1: {
            LogUtils.logDebug(PluginLogTags.TAG, "MSG_PLUGIN_WAIT_WUPRESULT");
            // Drops any other queued wait messages that carry this same args array before it is
            // checked again.
            this.manager.workHandler.removeMessages(1, msg.obj);
            // args: package name, start time, start mode, remaining retries
            Object[] args = (Object[])msg.obj;
            // The retry count drops only when the wup state is not 1, and a missing service counts
            // as -1. At zero the state gets 3031 and the wait ends. The lower count travels only
            // in startArgs[2]; a re-posted wait reuses args unchanged.
            int retries = Integer.valueOf(args[3].toString()).intValue();
            if((this.manager.service != null ? this.manager.service.getWupState() : -1) != 1) {
               if(retries <= 0) {
                  this.manager.updateState(args[0].toString(), 3031);
                  break;
               }
               --retries;
            }

            // If args[1] holds the first post time, checks run near 0, 3, 6 and 9 seconds. Around
            // 12 seconds elapsed reaches 10000 and the start is posted even if the manager is
            // still not ready.
            long elapsed = SystemClock.elapsedRealtime() - Long.valueOf(args[1].toString()).longValue();
            synchronized(this.manager.lock) {
               if(elapsed < 10000L && !this.manager.ready) {
                  Message waitMessage = this.manager.workHandler.obtainMessage(1, args);
                  this.manager.workHandler.sendMessageDelayed(waitMessage, 3000L);
               } else {
                  // Layout read by case 2: package name, start mode, remaining retries.
                  Object[] startArgs = new Object[3];
                  startArgs[0] = args[0].toString();
                  startArgs[1] = Integer.valueOf(args[2].toString());
                  startArgs[2] = Integer.valueOf(retries);
                  Message startMessage = this.manager.workHandler.obtainMessage(2, startArgs);
                  this.manager.workHandler.sendMessage(startMessage);
               }
            }
            break;
         }
         case 2:
            if(this.manager.service == null) {
               synchronized(this.manager.pendingStarts) {
                  this.manager.pendingStarts.add((Object[])msg.obj);
               }
            } else {
               LogUtils.logDebug(PluginLogTags.TAG, "MSG_PLUGIN_START_USE_PLUGIN");
               Object[] args = (Object[])msg.obj;
               // Arrays shorter than three are ignored. The ones built in case 1 always have three
               // entries.
               if(args.length > 2) {
                  this.manager.startPlugin((String)args[0], Integer.valueOf(args[1].toString()).intValue(), Integer.valueOf(args[2].toString()).intValue());
               }
            }
            break;
         case 3:
            LogUtils.logDebug(PluginLogTags.TAG, "MSG_PLUGIN_REBIND_SERCER");
            PluginServiceBinder.getInstance(this.manager.context).rebind((PluginServiceBinder.ServiceRebindRequest)msg.obj);
            break;
         default:
            break;
         case 5: {
            LogUtils.logDebug(PluginLogTags.TAG, "MSG_PLUGIN_LOAD_PLUGIN");
            int result = this.manager.loadPlugin((String)msg.obj, msg.arg1);
            this.manager.updateState((String)msg.obj, result, 3);
            break;
         }
         // Loads the plugin and records the result at stage 3. It then marks the plugin loaded,
         // dispatches the load and, when the network is up, starts a download in the background.
         case 6: {
            String packageName = (String)msg.obj;
            int result = this.manager.loadPlugin(packageName, msg.arg1);
            this.manager.updateState(packageName, result, 3);
            this.manager.markLoaded(packageName, 1);
            this.manager.dispatchLoad(packageName, null, null, null);
            if(this.manager.service != null && NetworkUtil.isNetworkAvailable()) {
               try {
                  this.manager.service.downloadPlugin(packageName, false, true);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
            }
            break;
         }
         case 7:
            // Records the failure code from arg1 at stage 1. arg2 == 1 asks for the running
            // download to be stopped too.
            this.manager.updateState((String)msg.obj, msg.arg1, 1);
            if(this.manager.service != null && msg.arg2 == 1) {
               try {
                  this.manager.service.stopDownloadPlugin((String)msg.obj, false, true);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
            }
            break;
         case 8: {
            String packageName = (String)msg.obj;
            if(this.manager.service != null) {
               // Starting at 1 makes a RemoteException count the same as a result of 1, and both
               // record 3011 at stage 1.
               int result = 1;

               try {
                  result = this.manager.service.downloadPlugin(packageName, false, true);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }

               if(result == 1) {
                  this.manager.updateState(packageName, 3011, 1);
               }
            }
            break;
         }
         // Sends the holder to the message handler as message 11 with arg1 and arg2 both set to
         // this arg1, so there the status equals the error code.
         case 9: {
            PluginLogTags.PluginCallbackHolder pluginCallbackHolder = (PluginLogTags.PluginCallbackHolder)msg.obj;
            Message message = this.manager.messageHandler.obtainMessage();
            message.what = 11;
            message.obj = pluginCallbackHolder;
            message.arg1 = msg.arg1;
            message.arg2 = msg.arg1;
            this.manager.messageHandler.sendMessage(message);
            if(this.manager.service != null && msg.arg2 == 1) {
               try {
                  this.manager.service.stopDownloadPlugin(pluginCallbackHolder.packageName, false, true);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }
            }
            break;
         }
      }

   }
}
