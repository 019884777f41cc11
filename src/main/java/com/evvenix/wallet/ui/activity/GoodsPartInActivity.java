package com.evvenix.wallet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.wallet.ui.fragment.GoodsPartInFragment;

/**
 * A user's take-part record of a round (extras "goods_id", "user_id"), from a goods' winner or my
 * wish record.
 */
public class GoodsPartInActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new GoodsPartInFragment();
    }

    @Override
    protected String getScreenTitle() {
        return "参与详情";
    }
}
