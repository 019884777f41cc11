/*
 * Shows the VIP introduction and the signed-in user's VIP state. showState runs on create and
 * again whenever a page started from here returns RESULT_OK. When signed in, it asks UserVipDao
 * for the state, and the answer lands in onSuccess or onError; when signed out, it shows a fixed
 * string. The open button starts either the purchase page or the sign-in page for a result. As a
 * result, finishing either one successfully refreshes the state text.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.VipInfoBean;
import com.evvenix.module.user.bean.VipInfoDetailBean;
import com.evvenix.module.user.dao.UserVipDao;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

/**
 * What VIP gives (the Me tab's VIP row, slot T.ex19): the privileges, the user's VIP state
 * (vip.info) and the button that opens the purchase (slot T.ex20), or the sign-in first
 * (slot T.ex0).
 */
public class VipIntroduceActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "VipIntroduceActivity";
    /**
     * These request codes are passed when starting the two pages, but onActivityResult does not
     * tell them apart: any RESULT_OK refreshes the state.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PAY = 2;
    private TextView mStateTv;
    private UserVipDao mVipDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_introduce);
        setActionBar();
        setTitle(getString(R.string.vip_introduce_title));
        mStateTv = (TextView) findViewById(R.id.vip_introduce_state);
        mVipDao = new UserVipDao();
        mVipDao.setListener(this);
        findViewById(R.id.vip_introduce_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in state is checked at tap time, not at create time, so a sign-in
                // completed since the page opened leads straight to the purchase page.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(VipIntroduceActivity.this, 20,
                            null, REQUEST_PAY);
                } else {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(VipIntroduceActivity.this, 0,
                            null, REQUEST_LOGIN);
                }
            }
        });
        showState();
    }

    private void showState() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            mVipDao.getVipStateInfo(100, TAG, false);
        } else {
            mStateTv.setText(getString(R.string.user_logined_vip));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the state text as it was.
        if (resultCode == RESULT_OK) {
            showState();
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        VipInfoDetailBean info = data == null ? null : ((VipInfoBean) data).getData();
        // Only is_enabled equal to exactly "1" counts as VIP. "0", a null value, or a null data
        // bean all fall through to user_not_vip. When it is "1", end_time goes through
        // DateUtils.translateDate into the user_vip_due format string.
        if (info != null && "1".equals(info.getIs_enabled())) {
            mStateTv.setText(String.format(getString(R.string.user_vip_due), DateUtils.translateDate(info.getEnd_time())));
        } else {
            mStateTv.setText(getString(R.string.user_not_vip));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // A failed request shows the same text as a user without VIP.
        mStateTv.setText(getString(R.string.user_not_vip));
    }
}
