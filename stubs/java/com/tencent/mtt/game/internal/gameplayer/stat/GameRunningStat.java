/* Stand-in for the Tencent H5 game SDK's run timer (source not served): measures how long a game runs in the
   foreground and reports load failures and the play time to the statistics. */
package com.tencent.mtt.game.internal.gameplayer.stat;

import android.content.Context;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

import java.util.List;

public class GameRunningStat {
    private String mGameId = "";
    private long mTotal;
    private long mResumedAt;
    private boolean mRunning;

    public void onStart(String gameId) {
        mGameId = gameId;
        mTotal = 0;
        mResumedAt = System.currentTimeMillis();
        mRunning = true;
    }

    public void onPause() {
        if (mRunning) {
            mTotal += System.currentTimeMillis() - mResumedAt;
            mRunning = false;
        }
    }

    public void onResume() {
        if (!mRunning && mResumedAt > 0) {
            mResumedAt = System.currentTimeMillis();
            mRunning = true;
        }
    }

    public void onExit() {
        onPause();
        mResumedAt = 0;
    }

    /** Milliseconds the game has run in the foreground. */
    public long getTotalDuration() {
        return mRunning ? mTotal + System.currentTimeMillis() - mResumedAt : mTotal;
    }

    /** A negative progress type is a load failure and goes to the statistics with the steps taken so far. */
    public void onEvent(int type, int value, String extra, String steps, String pluginVersion, String engineName) {
        if (type < 0) {
            GamePlayerStatistics.getInstance().statEvent(10, 1, -type, value,
                    "steps:" + steps + ",engine:" + engineName + ",pluginVersion:" + pluginVersion + ",msg:" + extra);
        }
    }

    public static void uploadDuration(Context context, long duration, GameRunningStat stat) {
        GameLog.log("GameRunningStat", "uploadDuration " + stat.mGameId + " " + duration);
        GamePlayerStatistics.getInstance().statEvent(10, 0, -1, (int) (duration / 1000), stat.mGameId);
    }

    /** Joins the steps with commas, e.g. [1, 2, 5] gives "1,2,5". */
    public static String joinIntegers(List values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(values.get(i));
            }
        }
        return builder.toString();
    }
}
