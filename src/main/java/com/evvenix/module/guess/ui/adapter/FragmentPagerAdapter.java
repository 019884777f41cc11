package com.evvenix.module.guess.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.custom.widget.GameFragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a guess screen, one fragment a page.
 */
public class FragmentPagerAdapter extends GameFragmentPagerAdapter {

    /**
     * Shares its simple name with the support library's FragmentPagerAdapter, so imports must name
     * the package.
     */
    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
