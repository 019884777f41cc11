/* Stand-in for the TBS user-behaviour statistics store (Tencent, not served): page-view counts by
 * key, kept in memory for the stats report. */
package com.tencent.x5gamesdk.tbs.common.stat;

import com.tencent.x5gamesdk.tbs.common.MTT.UserBehaviorPV;

import java.util.HashMap;

public class StatDataManager {

    /** The collected counts. */
    public static class StatData {
        public HashMap<String, UserBehaviorPV> behaviorMap;
    }

    private static StatDataManager sInstance;
    private final StatData mData = new StatData();
    boolean simpleQb;

    public static synchronized StatDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatDataManager();
        }
        return sInstance;
    }

    public void init() {
        mData.behaviorMap = new HashMap<String, UserBehaviorPV>();
    }

    public StatData getData() {
        return mData;
    }
}
