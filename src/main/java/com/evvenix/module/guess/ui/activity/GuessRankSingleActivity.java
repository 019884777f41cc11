package com.evvenix.module.guess.ui.activity;

/**
 * The leaderboards of one guess (guess slot G.in3, or from a bet's page with "extra_bet_info"):
 * by stake and by winnings.
 */
public class GuessRankSingleActivity extends GuessRankActivity {

    @Override
    protected int[] getRankTypes() {
        // The order must match getTabTitles: 2 is the left (stake) tab, 3 the right (winnings)
        // tab.
        return new int[]{2, 3};
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"投注榜", "收益榜"};
    }

    @Override
    protected String getScreenTitle() {
        return "本场排行";
    }
}
