/*
 * Builds a two-tab screen whose pages are the fragments in mFragments, switched by selectTab with
 * show and hide instead of replace. onCreate looks up each fragment by its tab-index tag first, so
 * when the activity is recreated the restored instances are reused instead of added a second time.
 * The third-party tab gets a TabFragmentVideoListener that hides or restores the action bar and
 * the tab strip. mCurrentTab records which tab is shown; selectTab uses it to skip repeat taps,
 * and onThemeChange uses it for the tab colors.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.fragment.LiveGirlTabFragment;
import com.evvenix.videoLive.fragment.LiveRoomsTabFragment;

/**
 * The live-room hall (page slot T.ex9): two tabs, the game live rooms by tag
 * (LiveRoomsTabFragment) and the third-party live pages (LiveGirlTabFragment). While a
 * third-party video plays full screen the action bar and the tabs are hidden.
 */
public class VideoLiveRoomsActivity extends BaseActivity {

    /** Told by the third-party tab when its video enters or leaves full screen. */
    public interface TabFragmentVideoListener {
        void onVideoFullScreen();

        void onVideoWindowScreen();
    }

    private static final int TAB_ROOMS = 0;
    private static final int TAB_GIRLS = 1;

    private TextView[] mTabViews;

    private Fragment[] mFragments;

    private View mTabLayout;

    /**
     * -1 matches no tab, so the first selectTab call from onCreate is never skipped.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_video_live_rooms);
        getSupportActionBar().setTitle("直播");

        mTabLayout = findViewById(R.id.live_rooms_tab_layout);
        mTabViews = new TextView[]{(TextView) findViewById(R.id.live_rooms_tab_rooms),
                (TextView) findViewById(R.id.live_rooms_tab_girls)};
        Fragment restoredGirls = getSupportFragmentManager().findFragmentByTag(String.valueOf(TAB_GIRLS));
        LiveGirlTabFragment girlFragment = restoredGirls != null
                ? (LiveGirlTabFragment) restoredGirls : new LiveGirlTabFragment();
        // Set on both new and restored fragments, so the callback always refers to this activity's
        // action bar and tab layout.
        girlFragment.setVideoBackListener(new TabFragmentVideoListener() {
            @Override
            public void onVideoFullScreen() {
                hiddenAcitonBar();
                mTabLayout.setVisibility(View.GONE);
            }

            @Override
            public void onVideoWindowScreen() {
                showAcitonBar();
                mTabLayout.setVisibility(View.VISIBLE);
            }
        });
        Fragment roomsFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(TAB_ROOMS));
        if (roomsFragment == null) {
            roomsFragment = new LiveRoomsTabFragment();
        }
        // Order must match TAB_ROOMS, TAB_GIRLS and mTabViews, since selectTab uses one index for
        // the fragment, its tab view and its tag.
        mFragments = new Fragment[]{roomsFragment, girlFragment};
        for (int i = 0; i < mTabViews.length; i++) {
            final int tab = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        selectTab(TAB_ROOMS);
    }

    /** Shows one tab's page (added the first time it is chosen) and hides the other. */
    private void selectTab(int tab) {
        // Tapping the tab already shown does nothing, so the fragments are not shown or added
        // again.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (i == tab) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // Tagged with its index, which is the tag onCreate looks up after recreation.
                    transaction.add(R.id.live_rooms_container, fragment, String.valueOf(i));
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            mTabViews[i].setSelected(i == tab);
            // The selected tab's text uses t_7 and every other tab's text uses t_3.
            mTabViews[i].setTextColor(ThemeUtil.getTextColor(this, i == tab ? R.attr.t_7 : R.attr.t_3));
        }
        // commit schedules the transaction rather than running it at once, but mCurrentTab is
        // updated right away, so a second tap on the same tab is still skipped.
        transaction.commit();
        mCurrentTab = tab;
    }

    @Override
    public void onThemeChange() {
        // Both pages are told, including one that is hidden or not yet added.
        super.onThemeChange();
        ((LiveRoomsTabFragment) mFragments[TAB_ROOMS]).onThemeChange();
        ((LiveGirlTabFragment) mFragments[TAB_GIRLS]).onThemeChange();
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setTextColor(ThemeUtil.getTextColor(this, i == mCurrentTab ? R.attr.t_7 : R.attr.t_3));
        }
    }
}
