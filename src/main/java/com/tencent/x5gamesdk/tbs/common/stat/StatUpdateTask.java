/*
 * Merges one behavior page-view count into the manager's shared behavior map when run, keyed by
 * the code as text or by the payload. A new key stores the given object itself; an existing entry
 * adds the incoming count or is overwritten by it, depending on the accumulate flag.
 */
package com.tencent.x5gamesdk.tbs.common.stat;

import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.MTT.UserBehaviorPV;

import java.util.HashMap;

class StatUpdateTask implements Runnable {

    StatUpdateTask(final StatDataManager manager, final UserBehaviorPV pv, final boolean inc) {
        this.dataManager = manager;
        this.behavior = pv;
        this.accumulate = inc;
    }

    @Override
    public void run() {

        String key;

        // A code of -1 means the behavior is keyed by its text instead of its numeric code
        if (behavior.code == -1) {
            key = behavior.payload;
        } else {
            key = Integer.toString(behavior.code);
        }
        if (dataManager.getData().behaviorMap == null)
        {
            // Created lazily so the first update has a map to write into.
            dataManager.getData().behaviorMap = new HashMap<>();
        }

        UserBehaviorPV pv = dataManager.getData().behaviorMap.get(key);

        if (pv == null) {
            // The incoming object becomes the entry, so later updates to this key change its
            // count.
            dataManager.getData().behaviorMap.put(key, behavior);
            LogUtils.logDebug("TbsStatDataManager",  "UB : key=" + key + " pv=" + behavior.count + "; isSimpleQB="+dataManager.simpleQb);
        } else {
            // For example, a stored 3 and an incoming 2 give 5 when accumulating, otherwise 2.
            pv.count = (accumulate) ? pv.count + behavior.count : behavior.count;
            LogUtils.logDebug("TbsStatDataManager", "UB : key=" + key + " pv=" + pv.count + "; isSimpleQB="+dataManager.simpleQb);
        }
    }

    final StatDataManager dataManager;
    final UserBehaviorPV behavior;

    final boolean accumulate;
}
