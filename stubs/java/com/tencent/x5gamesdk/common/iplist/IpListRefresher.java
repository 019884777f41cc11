/* Stand-in for the x5gamesdk server IP list refresher (Tencent, not served): on its own thread,
 * message 2001 saves the list and 2002 refreshes it from the saved file. */
package com.tencent.x5gamesdk.common.iplist;

import android.content.Context;
import android.os.HandlerThread;

public class IpListRefresher {

    final IpListDataManager dataManager;
    private final MessageHandler mHandler;

    public IpListRefresher(Context context, String prefix) {
        dataManager = new IpListDataManager(context, prefix);
        HandlerThread thread = new HandlerThread("IpListRefresher");
        thread.start();
        mHandler = new MessageHandler(this, thread.getLooper());
    }

    void refresh() {
        dataManager.load();
    }
}
