package com.evvenix.wallet.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.custom.widget.GameFragmentPagerAdapter;

import java.util.List;

/**
 * The tab pages of a wallet screen, with the titles the tab strip shows.
 */
public class WalletPagerAdapter extends GameFragmentPagerAdapter {

    public WalletPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
