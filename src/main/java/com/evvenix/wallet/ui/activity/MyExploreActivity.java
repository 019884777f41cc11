package com.evvenix.wallet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.wallet.ui.fragment.MyExploreTabFragment;

/**
 * My wishes and lucky draws: the wish record and the prize record tabs (from the wallet, the
 * shop header, or a prize push 151/152/157 with "GetuiReceiver"/"type" extras).
 */
public class MyExploreActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new MyExploreTabFragment();
    }

    @Override
    protected String getScreenTitle() {
        return "我的许愿";
    }

    @Override
    public void onBackPressed() {
        getuiJump(getIntent().getBooleanExtra("GetuiReceiver", false));
        super.onBackPressed();
    }
}
