package com.evvenix.module.guess.ui.activity;

/**
 * The overall guess leaderboards (guess slot G.in4): by coins won and by winning streak.
 */
public class GuessRankTotalActivity extends GuessRankActivity {

    @Override
    protected int[] getRankTypes() {
        // The order must match getTabTitles: 0 is the left tab, 1 the right.
        return new int[]{0, 1};
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"盈利榜", "连胜榜"};
    }

    @Override
    protected String getScreenTitle() {
        return "竞猜排行";
    }
}
