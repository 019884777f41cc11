/*
 * Builds one GuessRankFragment per rank type from getRankTypes, each with a copy of the intent
 * extras plus its own rank_type, and pages them in a ViewPager under the tab labels. Tab clicks
 * move the pager, and page changes restyle the tabs through selectTab, so both routes keep the tab
 * styling and the page in step. Subclasses supply the types, the tab titles and the screen title.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.adapter.FragmentPagerAdapter;
import com.evvenix.module.guess.ui.fragment.GuessRankFragment;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Two guess leaderboards side by side, one tab each (GuessRankFragment of the rank types this
 * screen names); extra "rank_type" picks the tab shown first, the screen's other extras go to
 * both boards.
 */
public abstract class GuessRankActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Holds exactly two tab views, so getRankTypes may return at most two types, and getTabTitles
     * at least as many titles as types, or the indexing inside the loop throws.
     */
    private TextView[] mTabs;

    /** The two rank types shown. */
    protected abstract int[] getRankTypes();

    protected abstract String[] getTabTitles();

    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(getScreenTitle());
        setContentView(R.layout.activity_guess_rank);
        mTabs = new TextView[]{(TextView) findViewById(R.id.rank_tab_left), (TextView) findViewById(R.id.rank_tab_right)};
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        int[] types = getRankTypes();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        int first = 0;
        for (int i = 0; i < types.length; i++) {
            // Each page gets a fresh copy, so its rank_type overrides the caller's without
            // touching the shared extras or the other page's arguments.
            Bundle args = new Bundle(extras);
            args.putInt("rank_type", types[i]);
            GuessRankFragment fragment = new GuessRankFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
            mTabs[i].setText(getTabTitles()[i]);
            // A final copy of i for the listener, so each tab moves the pager to its own page.
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Chooses the opening page by matching the incoming rank_type, e.g. extra 3 with types
            // {2, 3} gives first = 1; with no extra or no match it stays 0.
            if (extras.containsKey("rank_type") && extras.getInt("rank_type") == types[i]) {
                first = i;
            }
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // selectTab is also called directly, because setting a fresh pager to page 0 does not fire
        // onPageSelected, and the tabs would otherwise stay unstyled.
        mViewPager.setCurrentItem(first);
        selectTab(first);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
            // The selected tab gets the colour of theme attribute t_7 and the others t_2, both
            // resolved through ThemeUtil against this activity's theme.
            mTabs[i].setTextColor(ThemeUtil.getTextColor(this, i == position ? R.attr.t_7 : R.attr.t_2));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
