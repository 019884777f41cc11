package com.evvenix.wallet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.wallet.ui.fragment.GoodsDetailFragment;

/**
 * A goods of the lucky draw (page slot T.ex12, extras "goods_id" and/or "define_id"): its round,
 * its take-part record, wishing in it.
 */
public class GoodsDetailActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new GoodsDetailFragment();
    }

    @Override
    protected String getScreenTitle() {
        return "商品详情";
    }
}
