package com.evvenix.wallet.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evvenix.wallet.ui.fragment.LuckyRecordFragment;

/**
 * A prize or exchange record (page slot T.ex15, extras "VIEWTEMPLET_PARAM_ID" the goods id,
 * "record_id", "type"): the prize, its delivery and the shipping address. Once the address is
 * confirmed the screen's result says so, with the goods id, for the record list to update.
 */
public class LuckyRecordActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        final LuckyRecordFragment fragment = new LuckyRecordFragment();
        fragment.setmEventListener(new LuckyRecordFragment.EventListener() {
            @Override
            public void confirmAddress() {
                Intent data = new Intent();
                data.putExtra("BUNDLE_KEY_IS_CONFIRM_ADDR", true);
                data.putExtra("BUNDLE_KEY_LUCKY_ID", getIntent().getStringExtra("VIEWTEMPLET_PARAM_ID"));
                setResult(RESULT_OK, data);
            }
        });
        return fragment;
    }

    @Override
    protected String getScreenTitle() {
        return "exchange".equals(getIntent().getStringExtra("type")) ? "兑换详情" : "中奖详情";
    }
}
