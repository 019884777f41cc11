/* Stand-in for the H5 game SDK report task (Tencent, not served): hands one statistics event and
 * its parameters to the report service. */
package com.tencent.mtt.game.base.util;

import java.util.List;

class GameReportTask implements Runnable {

    private final String mKey;
    private final List mData;
    private final boolean mInstant;

    GameReportTask(String key, List data, boolean instant) {
        mKey = key;
        mData = data;
        mInstant = instant;
    }

    @Override
    public void run() {
        if (GameReporter.service != null) {
            GameReporter.service.doStat(mKey, mData, mInstant);
        }
    }
}
