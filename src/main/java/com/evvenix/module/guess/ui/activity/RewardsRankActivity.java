/*
 * Shows two reward rank lists in a ViewPager, one RewardsRankFragment per page with page indexes 0
 * and 1, and keeps two tab labels in step with it. Tapping a tab only moves the pager; the
 * page-change listener then sets which label is selected, so swipes and taps update the tabs the
 * same way. The first tab is selected by hand at start, since no page change is reported for the
 * starting page. The action bar handles the home button and a help item that opens an external
 * page.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.adapter.FragmentPagerAdapter;
import com.evvenix.module.guess.ui.fragment.RewardsRankFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 奖金排行榜
 */
public class RewardsRankActivity extends BaseActivity {

    private TextView mCurRankTv;

    private TextView mLastRankTv;

    private ViewPager mRewardViewPager;

    private View.OnClickListener mClickListener;

    private ViewPager.OnPageChangeListener mPagerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_rewards_rank);

        getSupportActionBar().setTitle(getResources().getString(R.string.guess_winer_bank));

        // Must run before the listeners are attached below, or null listeners would be set.
        createListener();
        mRewardViewPager = (ViewPager) findViewById(R.id.rewards_rank_viewpager);
        mCurRankTv = (TextView) findViewById(R.id.rewards_tab_cur);
        mLastRankTv = (TextView) findViewById(R.id.rewards_tab_last);

        // Matches the pager's starting page 0.
        mCurRankTv.setSelected(true);

        mCurRankTv.setOnClickListener(mClickListener);
        mLastRankTv.setOnClickListener(mClickListener);
        mRewardViewPager.setOnPageChangeListener(mPagerListener);

        initFragments();
    }

    private void initFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(2);
        Fragment curRank = new RewardsRankFragment();
        Fragment lastRank = new RewardsRankFragment();

        ((RewardsRankFragment) curRank).setPageIndex(0);
        ((RewardsRankFragment) lastRank).setPageIndex(1);
        fragmentList.add(curRank);
        fragmentList.add(lastRank);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        mRewardViewPager.setOffscreenPageLimit(1);
        mRewardViewPager.setCurrentItem(0);
        mRewardViewPager.setAdapter(adapter);
    }

    private void createListener() {

        mClickListener = new View.OnClickListener() {

            // Taps only move the pager; tab selection follows from onPageSelected.
            public void onClick(View v) {
                if (v.getId() == R.id.rewards_tab_cur) {
                    mRewardViewPager.setCurrentItem(0);
                } else if (v.getId() == R.id.rewards_tab_last) {
                    mRewardViewPager.setCurrentItem(1);
                }
            }
        };

        mPagerListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Any index other than 0 selects the second tab.
                if (index == 0) {
                    mCurRankTv.setSelected(true);
                    mLastRankTv.setSelected(false);
                } else {
                    mCurRankTv.setSelected(false);
                    mLastRankTv.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so both handled items report the event as consumed.
        boolean bRet = true;
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
        } else if (item.getItemId() == R.id.rewards_rank_action) {
            // 按钮事件，跳转到帮助
            Bundle bundle = new Bundle();
            // The help URL comes from a string resource and goes through
            // InitHelper.replaceServerDomain before it is passed on.
            String url = InitHelper.replaceServerDomain(getResources().getString(R.string.guess_reward_user_help));
            bundle.putString("title", getResources().getString(R.string.guess_reward_help_title));
            bundle.putString("url", url);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 2, bundle);
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }
}
