/* Stand-in for the TBS event statistics (Tencent, not served; the analytics server is not here):
 * keeps the events of this run with their parameters. */
package com.tencent.x5gamesdk.tbs.common.statistics;

import android.content.Context;

import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatTracker {

    private static StatTracker sInstance;
    private final List<Object[]> mEvents = new ArrayList<Object[]>();

    public static synchronized StatTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatTracker();
        }
        return sInstance;
    }

    public synchronized void stat(String event, Map params, boolean realtime) {
        mEvents.add(new Object[] {event, new HashMap(params)});
        LogUtils.logDebug("StatTracker", event + " " + params);
    }
}
