package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.fragment.MatchListFragment;
import com.evvenix.module.sns.topic.fragment.UserFavFragment;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * My favourites (T.in1): the kept articles and posts (UserFavFragment) and the kept matches
 * (MatchListFragment), one tab each.
 */
public class UserFavActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TextView mTabTopics;
    private TextView mTabMatches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fav);
        setActionBar();
        mActionBar.setTitle(R.string.user_fav_title);
        mTabTopics = (TextView) findViewById(R.id.user_fav_tab_topics);
        mTabMatches = (TextView) findViewById(R.id.user_fav_tab_matches);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The order of this list is the page index: 0 is UserFavFragment and 1 is
        // MatchListFragment. selectTab and the tab click both depend on that order.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new UserFavFragment());
        fragments.add(new MatchListFragment());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Keeps the tab colours in step when the page changes by swipe as well as by tap.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than mTabTopics goes to page 1.
                mViewPager.setCurrentItem(v == mTabTopics ? 0 : 1);
            }
        };
        mTabTopics.setOnClickListener(tabClick);
        mTabMatches.setOnClickListener(tabClick);
        // The pager opens on page 0 without calling onPageSelected, so the first tab is coloured
        // here.
        selectTab(0);
    }

    /**
     * The tab at position gets t_13 and the other gets t_12. A position other than 0 or 1 leaves
     * both at t_12.
     */
    private void selectTab(int position) {
        ThemeUtil.setTextColor(position == 0 ? R.attr.t_13 : R.attr.t_12, mTabTopics);
        ThemeUtil.setTextColor(position == 1 ? R.attr.t_13 : R.attr.t_12, mTabMatches);
    }
}
