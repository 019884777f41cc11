/* Stand-in for the TBS URL reporter (Tencent, not served; the report server is not here): keeps the
 * reported URLs of this run, newest last. */
package com.tencent.x5gamesdk.tbs.common.stat;

import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StatReporter {

    private static StatReporter sInstance;
    private final List<String> mReported = new ArrayList<String>();

    public static synchronized StatReporter getInstance() {
        if (sInstance == null) {
            sInstance = new StatReporter();
        }
        return sInstance;
    }

    public synchronized void reportUrl(String url) {
        mReported.add(url);
        LogUtils.logDebug("StatReporter", "report " + url);
    }
}
