package com.evvenix.module.sns.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of a view pager, one fragment a page, in the order of the list.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * The list is kept as given, not copied.
     */
    private final List<? extends Fragment> mFragments;

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
