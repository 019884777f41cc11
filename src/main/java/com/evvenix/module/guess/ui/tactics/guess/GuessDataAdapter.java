/*
 * Wraps a GuessRewardMapBean and turns its numeric strings into a node count, a current level and
 * a State, along with reward strings for the current, next and top levels.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import com.evvenix.module.guess.bean.GuessRewardMapBean;
import com.umeng.fb.util.Log;

/**
 * 用来规范竟猜返回数据的获取，易于处理。
 */
public class GuessDataAdapter {

    private final static String TAG = GuessDataAdapter.class.getSimpleName();

    /**
     * 数据对应的固定状态
     */
    public static enum State {

        /**
         * 开始状态即未参加状态
         */
        START,

        /**
         * 参加但是未到达封顶状态，最高奖励状态
         */
        NEXT,

        /**
         * 参与了但是未中高，未差0
         */
        NO_WIN,

        /**
         * 中高
         */
        WIN;

    }

    private GuessRewardMapBean mMapBean;

    public GuessDataAdapter(GuessRewardMapBean bean) {
        this.mMapBean = bean;
    }


    /**
     * 获取本期全部关卡数量，包括起头和结尾
     */
    public int getCount() {
        // Adds one node to level_total, so a level_total of 5 gives 6; parseInt throws
        // NumberFormatException on a non-numeric value, and a null bean counts as 1.
        return mMapBean == null ? 1 : Integer.parseInt(mMapBean.getLevel_total()) + 1;
    }

    /**
     * 获取当前关卡，如果是未参加返回0，如果返回的数据是当前数一个关卡的数量，说明达到封王（最高奖励）
     */
    public int getCurrentLevel() {
        // A null bean reads as level 0, the not-joined level.
        return mMapBean == null ? 0 : Integer.parseInt(mMapBean.getLevel_num());
    }

    /**
     * 获取当前奖励值
     */
    public String getCurrentReward() {
        // Returns an empty string when the current entry is missing; the next and top getters
        // below do the same for their entries.
        return mMapBean.getCurrent() == null ? "" : mMapBean.getCurrent().getReward();
    }

    /**
     * 获取下一次奖励值
     */
    public String getNextReward() {
        return mMapBean.getNext() == null ? "" : mMapBean.getNext().getReward();
    }

    /**
     * 获取下一次奖励的描述值
     */
    public String getNextDescription() {
        return mMapBean.getNext_target();
    }

    /**
     * 获取最高奖励描述值
     */
    public String getHighestReward() {
        return mMapBean.getDestination() == null ? "" : mMapBean.getDestination().getReward();
    }

    /**
     * 获取当前状态
     */
    public State getState() {
        State state;
        if (mMapBean == null) {
            // A null bean is treated as WIN.
            state = State.WIN;
        } else {
            int level = getCurrentLevel();
            int maxcount = getCount();

            // With getCount at 6, level 0 is START, 5 is WIN, 4 is NO_WIN and 1 to 3 are NEXT;
            // levels outside 0 to 5 also fall through to NEXT.
            if (level == 0) {
                state = State.START;
            } else if (level == maxcount - 1) {
                state = State.WIN;
            } else if (level == maxcount - 2) {
                state = State.NO_WIN;
            } else {
                state = State.NEXT;
            }
            Log.d(TAG, "当前状态：" + state);
        }
        return state;
    }
}
