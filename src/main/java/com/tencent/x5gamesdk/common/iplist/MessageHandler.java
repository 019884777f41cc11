/*
 * Runs on the given looper and dispatches two message codes to the refresher. Code 2001 persists
 * the server list and 2002 triggers a refresh; any other code is ignored.
 */
package com.tencent.x5gamesdk.common.iplist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {

    final IpListRefresher manager;

    MessageHandler(IpListRefresher manager, Looper looper) {

        super(looper);

        this.manager = manager;

    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            
        case 2001:
            // persist the current server list
            if (manager.dataManager != null) {

                // Saving is skipped when the refresher has no data manager.
                manager.dataManager.save();
            }

            break;
        case 2002:
            manager.refresh();
            break;
        default:
            break;
        }
    }
}
