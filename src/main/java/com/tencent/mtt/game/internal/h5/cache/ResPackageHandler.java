/*
 * Runs the resource-package state machine on the given looper, reacting to the state number in
 * each message. State 0 loads the cached manifest when needed and then either jumps to 4 or
 * reports the version. State 1 downloads or jumps to 4, 2 extracts the local zip, and 3 prunes and
 * installs. State 4 tells listeners the cache is ready and verifies files, 5 reports statistics
 * and finishes, and 1000 reports the error type in arg1. States 5 and 1000 both end with
 * task.reset().
 */
package com.tencent.mtt.game.internal.h5.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import java.util.Iterator;

class ResPackageHandler extends Handler {
    final H5GameResPackage task;

    ResPackageHandler(H5GameResPackage task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("H5GameResPackage", "status change: " + msg.what);
        // Each handled state appends its number before the switch runs, so states 0, 1, 4 and 5 in
        // turn build "0145", which case 5 attaches to the quality event.
        this.task.statExpand += String.valueOf(msg.what);
        GameStatEventInfo statEvent;
        Iterator iterator;
        ResourceListener listener;
        switch(msg.what) {
            case 0:
                if (this.task.manifest == null || this.task.version < 0 || this.task.version != this.task.manifest.version) {
                    this.task.loadCachedManifest();
                }

                // A positive priority equal to the cached version skips straight to state 4, e.g.
                // priority 3 with version 3; priority 0 always goes on to reportVersion.
                if (this.task.priority > 0 && this.task.priority == this.task.version) {
                    this.task.setState(4);
                } else {
                    this.task.reportVersion();
                }
                break;
            case 1:
                // Downloads only for a positive target newer than the held version: target 5 over
                // version 3 downloads, while target 0 or 3 goes to state 4.
                if (this.task.targetVersion > 0 && this.task.targetVersion > this.task.version) {
                    this.task.startDownload();
                } else {
                    this.task.setState(4);
                }
                break;
            case 2:
                this.task.extractLocalZip();
                break;
            case 3:
                this.task.pruneUnlisted();
                this.task.installPackage();
                break;
            // States 4 and 5 read task.manifest.version, so the manifest must be loaded by then.
            case 4:
                iterator = this.task.listeners.iterator();

                while(iterator.hasNext()) {
                    listener = (ResourceListener)iterator.next();
                    listener.onGameCacheReady(this.task.manifest.version);
                }

                this.task.verifyFiles();
                break;
            case 5:
                statEvent = GameStatEventInfo.createSuccessStatEvent(13);
                statEvent.expand = this.task.statExpand;
                // Cleared right after being copied into the event, so the next run starts a fresh
                // trail.
                this.task.statExpand = "";
                GamePlayerStatistics.getInstance().statGameQuality(statEvent);
                iterator = this.task.listeners.iterator();

                while(iterator.hasNext()) {
                    listener = (ResourceListener)iterator.next();
                    listener.onTaskFinished(this.task.manifest.version);
                }

                this.task.reset();
                break;
            // The error type arrives in msg.arg1; after every listener hears it, reset() ends the
            // run just as state 5 does.
            case 1000:
                int errorType = msg.arg1;
                iterator = this.task.listeners.iterator();

                while(iterator.hasNext()) {
                    listener = (ResourceListener)iterator.next();
                    listener.onError(errorType);
                }

                this.task.reset();
        }

    }
}
