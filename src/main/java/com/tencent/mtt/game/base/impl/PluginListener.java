/*
 * Turns plugin manager events into calls on the GameRequestListener held by the owning
 * PluginLoader, passing the loader as the source. Every event is dropped when the loader has no
 * callback, and message, download-progress and state-update events are ignored.
 */
package com.tencent.mtt.game.base.impl;

import com.tencent.x5gamesdk.common.plugin.QBPluginItemInfo;
import com.tencent.x5gamesdk.common.plugin.QBPluginListener;

class PluginListener implements QBPluginListener
{
    final PluginLoader owner;

    PluginListener(PluginLoader loader) {
        owner = loader;
    }

    @Override
    public void onPrepareFinished(String id, QBPluginItemInfo info, int state, int errCode) {
        if (owner.callback != null) {
            // Plugin info is merged into the loader before the result is reported, so the callback
            // can read path and version from the loader. Error code 0 reports success. Code 3014
            // gives -10, 3010 gives -2 and any other code gives -1, and each failure also passes
            // the raw code.
            owner.updateInfo(info);
            if (errCode == 0) {
                owner.callback.onPrepareSuccess(owner);
            } else if (errCode == 3014) {
                owner.callback.onFailed(owner, -10, errCode);
            } else if (errCode == 3010) {
                owner.callback.onFailed(owner, -2, errCode);
            } else {
                owner.callback.onFailed(owner, -1, errCode);
            }
        }
    }

    @Override
    public void onPrepareStart(String id) {
        if (owner.callback != null) {
            owner.callback.onPrepareStart(owner);
        }
    }

    @Override
    public void onMessage(String id, String msg) {

    }

    @Override
    public void onDirReady(String id, String dir) {
        if (owner.callback != null) {
            owner.callback.onDirReady(owner, dir);
        }
    }

    @Override
    public void onDownloadProgress(String id, int progress) {

    }

    @Override
    public void onProgress(String id, int progress) {
        if (owner.callback != null) {
            owner.callback.onProgress(owner, progress);
        }
    }

    @Override
    public void onStateUpdate(String id, int state) {

    }

    @Override
    public void onStateChanged(String id, int state, int errCode) {
        if (owner.callback != null) {
            owner.callback.onStateChanged(owner, state);
        }
    }
}
