package com.evvenix.wallet.wallet.props;

import android.support.v4.app.Fragment;

import com.evvenix.wallet.ui.activity.FragmentHostActivity;

/**
 * The record of my props (gained and used), from a prop of my props.
 */
public class PropDetailListActivity extends FragmentHostActivity {

    /**
     * The page is a single PropDetailListFragment under the title below.
     */
    @Override
    protected Fragment createFragment() {
        return new PropDetailListFragment();
    }

    @Override
    protected String getScreenTitle() {
        return "道具明细";
    }
}
