/*
 * Turns plugin events into listener callbacks, statistics records and timeout handling, reading
 * and changing the state that the PluginLogTags manager keeps for each package. Cases 1, 2 and 5
 * to 8 pass an event to every non-null listener of the package's state, and case 11 calls one held
 * listener. Case 3 closes a prepare: it reports the result, cancels both timeouts and calls
 * endPrepare. Case 5 arms a 30-second download timeout on manager.messageHandler and cases 7 and 8
 * cancel it. Case 8 then starts the install and arms a 30-second install timeout, which case 3
 * cancels. The default case handles the timeout messages themselves, telling them apart by an arg1
 * of 2000 or 8000.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.ArrayList;

class PluginMessageHandler extends Handler {
   /**
    * Supplies the state lookup, flags, remote service, both handlers and the stats helpers that
    * every case uses.
    */
   final PluginLogTags manager;
   PluginMessageHandler(PluginLogTags manager, Looper looper) {
      super(looper);
      this.manager = manager;
   }

   @Override
   public void handleMessage(Message msg) {
      LogUtils.logDebug(PluginLogTags.TAG, "Message=" + msg);
      switch(msg.what) {
         case 1: {
            String packageName = (String)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(packageName);
            if(state != null && state.listeners != null) {
               // Listeners come from getListeners rather than straight from state.listeners, and
               // null entries are skipped one by one.
               ArrayList listeners = this.manager.getListeners(state);
               for(int i = 0; i < listeners.size(); ++i) {
                  if(listeners.get(i) != null) {
                     ((PluginListener)listeners.get(i)).onStart(packageName, 0);
                  }
               }
            }
            break;
         }
         case 2: {
            String packageName = (String)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(packageName);
            if(state != null && state.listeners != null) {
               ArrayList listeners = this.manager.getListeners(state);
               for(int i = 0; i < listeners.size(); ++i) {
                  if(listeners.get(i) != null) {
                     ((PluginListener)listeners.get(i)).onFinish(packageName, 0);
                  }
               }
            }
            break;
         }
         // Prepare finished: arg1 is the error code, and arg2 is used as the status only when arg1
         // is nonzero. For example, arg1=0, arg2=5 gives status 0, while arg1=3009, arg2=2 gives
         // status 2.
         case 3: {
            String packageName = (String)msg.obj;
            int status;
            if(msg.arg1 == 0) {
               status = 0;
            } else {
               status = msg.arg2;
            }

            LogUtils.logDebug(PluginLogTags.TAG, "MSG_CALLBACK_ONPREPARE_FINISHED packageName:" + packageName + ", status:" + status + ", errCode:" + msg.arg1);
            // Flag bits 4 and 8 pick which success or failure key is reported, and bit 4 wins when
            // both are set. Both bits are cleared just below, so a later prepare reports again
            // only if a bit is set again.
            int flags = this.manager.getFlags(packageName);
            if(status == 0) {
               if((flags & 4) != 0) {
                  PluginStats.opReport(PluginStats.PREPARE_SUCCESS_FLAG_4 + PluginLogTags.keySuffix(packageName));
               } else if((flags & 8) != 0) {
                  PluginStats.opReport(PluginStats.PREPARE_SUCCESS_FLAG_8 + PluginLogTags.keySuffix(packageName));
               }
            } else if((flags & 4) != 0) {
               PluginStats.opReport(PluginStats.PREPARE_FAILURE_FLAG_4 + PluginLogTags.keySuffix(packageName));
            } else if((flags & 8) != 0) {
               PluginStats.opReport(PluginStats.PREPARE_FAILURE_FLAG_8 + PluginLogTags.keySuffix(packageName));
            }

            this.manager.clearFlag(packageName, 4);
            this.manager.clearFlag(packageName, 8);
            PluginLogTags.PluginState state = this.manager.getState(packageName);
            if(state != null) {
               // Clearing bit 2 lets case 5 arm the download timeout again on the next prepare's
               // progress events.
               state.flags &= ~2;
               // timeout messages use the state id offset by 2000 (download) or 8000 (install)
               this.manager.messageHandler.removeMessages(state.id + 2000);
               this.manager.messageHandler.removeMessages(state.id + 8000);
               // statistics are only reported when listeners were notified with a successful lookup
               boolean shouldReport = true;
               if(state.listeners != null) {
                  // A state of kind 10 always gives its listeners a result of 0, whatever the
                  // status.
                  int result = state.kind == 10 ? 0 : status;
                  ArrayList listeners = this.manager.getListeners(state);
                  QBPluginItemInfo info = null;

                  try {
                     if(listeners.size() > 0) {
                        if(this.manager.service != null) {
                           // With no service, info stays null but shouldReport stays true.
                           info = this.manager.service.getPluginInfo(packageName);
                        }
                     } else {
                        shouldReport = false;
                     }
                  } catch (RemoteException e) {
                     // A failed lookup still notifies the listeners below, with null info, but it
                     // suppresses the statistics.
                     e.printStackTrace();
                     info = null;
                     shouldReport = false;
                  }

                  for(int i = 0; i < listeners.size(); ++i) {
                     if(listeners.get(i) != null) {
                        ((PluginListener)listeners.get(i)).onPrepared(packageName, info, result, msg.arg1);
                     }
                  }
               } else {
                  shouldReport = false;
               }

               if(shouldReport) {
                  // Each outcome is reported at most three times per state. A mapped code of 0
                  // records a start and an end and counts in loadRetries. A nonzero code records
                  // only the end and counts in installRetries.
                  int code = this.manager.mapErrorCode(msg.arg1);
                  if(code == 0 && state.loadRetries < 3) {
                     PluginStats.opStart(packageName, PluginStats.KEY_PREPARE);
                     PluginStats.opEnd(packageName, PluginStats.KEY_PREPARE, code);
                     ++state.loadRetries;
                  } else if(code != 0 && state.installRetries < 3) {
                     PluginStats.opEnd(packageName, PluginStats.KEY_PREPARE, code);
                     ++state.installRetries;
                  }
               }

               // The prepare record is dropped whether or not anything was reported.
               PluginStats.opRemove(packageName, PluginStats.KEY_PREPARE);
            }

            // endPrepare runs even when no state exists for the package.
            this.manager.endPrepare(packageName);
            break;
         }
         case 4:
            break;
         case 5: {
            PluginLogTags.PluginMessage pluginMessage = (PluginLogTags.PluginMessage)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(pluginMessage.packageName);
            if(state != null) {
               // The timeout is armed only for a non-empty name other than the one excluded here,
               // and only while state flag bit 2 is clear.
               if(!TextUtils.isEmpty(pluginMessage.packageName) && !pluginMessage.packageName.equalsIgnoreCase("com.tencent.mtt.sniffer.jar") && (state.flags & 2) != 2) {
                  Message timeoutMessage = this.manager.messageHandler.obtainMessage();
                  timeoutMessage.obj = pluginMessage.packageName;
                  timeoutMessage.what = state.id + 2000;
                  // arg1 = 2000 is what the default case checks to treat this message as a
                  // download timeout.
                  timeoutMessage.arg1 = 2000;
                  // Removing the pending message first keeps one download timeout per state, so
                  // each progress event pushes the deadline 30 seconds later.
                  this.manager.messageHandler.removeMessages(timeoutMessage.what);
                  this.manager.messageHandler.sendMessageDelayed(timeoutMessage, 30000L);
                  String detail = "609(" + SystemClock.elapsedRealtime() + ")";
                  PluginStats.opAppend(pluginMessage.packageName, PluginStats.KEY_PREPARE, detail);
               }

               if(state.listeners != null) {
                  ArrayList listeners = this.manager.getListeners(state);

                  for(int i = 0; i < listeners.size(); ++i) {
                     if(listeners.get(i) != null) {
                        ((PluginListener)listeners.get(i)).onProgress(pluginMessage.packageName, pluginMessage.extra);
                     }
                  }
               }
            }
            break;
         }
         case 6: {
            PluginLogTags.PluginMessage pluginMessage = (PluginLogTags.PluginMessage)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(pluginMessage.packageName);
            if(state != null && state.listeners != null) {
               ArrayList listeners = this.manager.getListeners(state);

               for(int i = 0; i < listeners.size(); ++i) {
                  if(listeners.get(i) != null) {
                     ((PluginListener)listeners.get(i)).onDownloadFailed(pluginMessage.packageName, pluginMessage.code);
                  }
               }
            }
            break;
         }
         // Install progress means the download has ended, so the download timeout is cancelled.
         // The same progress value is passed as both arguments.
         case 7: {
            PluginLogTags.PluginMessage pluginMessage = (PluginLogTags.PluginMessage)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(pluginMessage.packageName);
            if(state != null) {
               this.manager.messageHandler.removeMessages(state.id + 2000);
               if(state.listeners != null) {
                  ArrayList listeners = this.manager.getListeners(state);

                  for(int i = 0; i < listeners.size(); ++i) {
                     if(listeners.get(i) != null) {
                        ((PluginListener)listeners.get(i)).onInstallProgress(pluginMessage.packageName, pluginMessage.progress, pluginMessage.progress);
                     }
                  }
               }
            }
            break;
         }
         case 8: {
            PluginLogTags.PluginMessage pluginMessage = (PluginLogTags.PluginMessage)msg.obj;
            PluginLogTags.PluginState state = this.manager.getState(pluginMessage.packageName);
            if(state != null) {
               // A successful download also cancels the download timeout before the listeners are
               // told.
               this.manager.messageHandler.removeMessages(state.id + 2000);
               if(state.listeners != null) {
                  ArrayList listeners = this.manager.getListeners(state);

                  for(int i = 0; i < listeners.size(); ++i) {
                     if(listeners.get(i) != null) {
                        ((PluginListener)listeners.get(i)).onDownloadSuccess(pluginMessage.packageName, pluginMessage.path);
                     }
                  }
               }

               PluginStats.opStep(pluginMessage.packageName, PluginStats.KEY_PREPARE, 617);
               // With flag bit 1 clear the plugin is installed from the downloaded file. With bit
               // 1 set, the install is skipped and the code falls through to step 618 and an
               // updateState of 0 at stage 2.
               if((state.flags & 1) != 1) {
                  LogUtils.logDebug(PluginLogTags.TAG, "MSG_CALLBACK_ONDOWNLOAD_SUCCESS installPlugin:" + pluginMessage.packageName + ", path:" + pluginMessage.path + "/" + pluginMessage.fileName);

                  try {
                     QBPluginItemInfo info = this.manager.service.getPluginInfo(pluginMessage.packageName);
                     // No plugin info means no md5 to install with, so code 3016 is recorded. The
                     // break leaves the switch before any install timeout is armed.
                     if(info == null) {
                        PluginStats.opStep(pluginMessage.packageName, PluginStats.KEY_PREPARE, 629);
                        state.flags &= ~1;
                        this.manager.updateState(pluginMessage.packageName, 3016, 2);
                        break;
                     }

                     this.manager.service.installPlugin(pluginMessage.packageName, pluginMessage.path + "" + pluginMessage.fileName, info.md5, state.source);
                  } catch (Exception e) {
                     // After an install error, 3006 is recorded, but the code still goes on to arm
                     // the install timeout below.
                     this.manager.updateState(pluginMessage.packageName, 3006, 2);
                  }

                  String detail = "616(" + SystemClock.elapsedRealtime() + ")";
                  PluginStats.opAppend(pluginMessage.packageName, PluginStats.KEY_PREPARE, detail);
                  // The install timeout uses what = id + 8000 and arg1 = 8000. Unlike the download
                  // timeout, no pending one is removed first, and case 3 is what cancels it.
                  Message timeoutMessage = this.manager.messageHandler.obtainMessage();
                  timeoutMessage.obj = pluginMessage.packageName;
                  timeoutMessage.what = state.id + 8000;
                  timeoutMessage.arg1 = 8000;
                  this.manager.messageHandler.sendMessageDelayed(timeoutMessage, 30000L);
                  break;
               }

               PluginStats.opStep(pluginMessage.packageName, PluginStats.KEY_PREPARE, 618);
               state.flags &= ~1;
               this.manager.updateState(pluginMessage.packageName, 0, 2);
            }
            break;
         }
         // Gives a single prepare result to one held listener. PluginWorkHandler case 9 sets arg1
         // and arg2 to the same value, so for arg1=3011 the status is 3011.
         case 11: {
            PluginLogTags.PluginCallbackHolder holder = (PluginLogTags.PluginCallbackHolder)msg.obj;
            QBPluginItemInfo info = null;

            try {
               if(this.manager.service != null) {
                  info = this.manager.service.getPluginInfo(holder.packageName);
               }
            } catch (RemoteException e) {
               e.printStackTrace();
            }

            int status = 0;
            if(msg.arg1 != 0) {
               status = msg.arg2;
            }

            if(holder != null && holder.listener != null) {
               holder.listener.onPrepared(holder.packageName, info, status, msg.arg1);
            }
            break;
         }
         // Timeout messages: what is a state id plus 2000 or 8000, and obj is the package name. A
         // missing or empty name, or any other arg1, does nothing.
         default:
            LogUtils.logDebug(PluginLogTags.TAG, "mCallbackHandler.removeMessages(msg.what) " + msg.what);
            if(msg.obj instanceof String) {
               String packageName = (String)msg.obj;
               if(TextUtils.isEmpty(packageName)) {
                  break;
               }

               // Download timeout: the download statistic ends with 422, and work message 7 is
               // sent with arg1 3008 and arg2 1. PluginWorkHandler then records 3008 at stage 1
               // and, because arg2 is 1, stops the download.
               if(msg.arg1 == 2000) {
                  this.manager.messageHandler.removeMessages(msg.what);
                  LogUtils.logDebug(PluginLogTags.TAG, "download progress timeout");
                  PluginStats.opMark(packageName, PluginStats.KEY_DOWNLOAD);
                  PluginStats.opEnd(packageName, PluginStats.KEY_DOWNLOAD, 422);
                  Message failMessage = this.manager.workHandler.obtainMessage(7, 3008, 1, packageName);
                  this.manager.workHandler.sendMessage(failMessage);
                  String detail = "620(" + SystemClock.elapsedRealtime() + "_" + packageName + ")";
                  PluginStats.opAppend(packageName, PluginStats.KEY_PREPARE, detail);
                  break;
               }

               // Install timeout: the install statistic ends with 528, and the state gets code
               // 3009 at stage 2.
               if(msg.arg1 == 8000) {
                  this.manager.messageHandler.removeMessages(msg.what);
                  LogUtils.logDebug(PluginLogTags.TAG, "install timeout");
                  PluginStats.opMark(packageName, PluginStats.KEY_INSTALL);
                  PluginStats.opEnd(packageName, PluginStats.KEY_INSTALL, 528);
                  LogUtils.logDebug(PluginLogTags.TAG, "plugin install timeout");
                  String detail = "621(" + SystemClock.elapsedRealtime() + "_" + packageName + ")";
                  PluginStats.opAppend(packageName, PluginStats.KEY_PREPARE, detail);
                  this.manager.updateState(packageName, 3009, 2);
               }
            }
            break;
      }

   }
}
