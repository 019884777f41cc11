/*
 * Serves each page's fragment straight from the list passed in, counts pages by that list's size,
 * and takes tab titles by index from the optional title array.
 */
package com.evvenix.custom.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; the optional titles feed the tab indicator.
 */
public class GameFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTitles;

    public GameFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public GameFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing array or a position past its end gives an empty title: three fragments with
        // two titles leave the third tab blank.
        if (mTitles != null && position < mTitles.length) {
            return mTitles[position];
        }
        return "";
    }
}
