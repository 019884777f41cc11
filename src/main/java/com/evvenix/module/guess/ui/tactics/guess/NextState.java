/*
 * Lays out a RewardLayout for a step between the start and the second-to-last level. In order it
 * holds a no-reward node, blanks, the current reward node with the head image, the next-step node,
 * more blanks and the top reward node, and then points the arrow at the current node.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.module.guess.util.ThemeUtil;

import java.util.ArrayList;

public class NextState extends AbstractState {

    private int mNowStep;
    private String mNowQb;
    private String mNextQb;
    private String mMaxQb;
    private String mRanking;
    private String mHead;

    public NextState(RewardLayout view) {
        super(view);

    }

    /**
     * Must be called before onHandler, which reads every field set here.
     */
    public void setData(int nowStep, String ranking, String nowQb, String nextQb, String maxQb, String head) {
        mNowStep = nowStep;
        mRanking = ranking;
        mNowQb = nowQb;
        mNextQb = nextQb;
        mMaxQb = maxQb;
        mHead = head;
    }

    @Override
    public void onHandler(Context context, int count) {

        //关卡数范围必须在1 到 （总数量-3）之间；
        int maxCount = count - 3;

        // An out-of-range step is only logged; the finally block then clamps it into 1 to count-3.
        try {
            if (mNowStep < 1 || mNowStep > maxCount) {
                throw new RuntimeException("关卡：" + mNowStep + "。当前状态下关卡数量必须是" + ("：1 - " + (count - 1) + "关"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mNowStep = mNowStep >= 1 ? mNowStep : 1;
            mNowStep = mNowStep <= maxCount ? mNowStep : maxCount;
        }

        getRewardView().clearPointsView();

        // For a step in range, the list holds count views: 1 + (step-1) + 2 + (count-3-step) + 1.
        // With count 6 and step 2, it is the no-reward node, one blank, current, next, one blank,
        // then top.
        ArrayList<View> views = new ArrayList<>();
        views.add(getNoView(null));
        for (int i = 0; i < mNowStep - 1; i++) {
            views.add(new View(context));
        }
        views.add(getRewardStartEndView(mHead, R.drawable.ic_reward_start, Color.parseColor("#fff229"), mNowQb, "当前奖励"));
        views.add(getNextView(mRanking, mNextQb));
        for (int i = 0; i < (count - 3) - mNowStep; i++) {
            views.add(new View(context));
        }
        views.add(getRewardStartEndView(null, R.drawable.ic_reward_end, ThemeUtil.getTextColor(context, R.attr.t_3), mMaxQb, "最高奖励"));
        getRewardView().addPointsView(views);
        // The current node sits at index mNowStep, after the no-reward node and mNowStep-1 blanks.
        getRewardView().setArrowIndex(mNowStep);

    }

}
