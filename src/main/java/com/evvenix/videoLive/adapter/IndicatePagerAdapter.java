/*
 * Backs a fragment pager with a page list and an optional title array that the caller owns.
 * getItem and getCount read the list, and getPageTitle reads the array at the same position. The
 * two-argument constructor passes null titles, so every tab then shows an empty title.
 */
package com.evvenix.videoLive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a tabbed pager, with the titles its tab strip shows (none when built without).
 */
public class IndicatePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    private String[] mTitles;

    public IndicatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public IndicatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions from 0 to getCount() - 1, so no range check is made
        // here.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks for no items.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array may be shorter than the page list. With 3 pages and 2 titles, position 2
        // gets "".
        if (mTitles == null || position >= mTitles.length) {
            return "";
        }
        return mTitles[position];
    }
}
