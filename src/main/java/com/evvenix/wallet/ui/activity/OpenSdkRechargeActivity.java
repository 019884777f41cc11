package com.evvenix.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;

/**
 * Recharge for the reader plug-in (action "<package>.com.evvenix.wallet.ui.activity.
 * OpenSdkRechargeActivity", see ImreadHelper): signs the user in if needed, opens the diamond
 * recharge (T.ex16) and hands its result back to the plug-in.
 */
public class OpenSdkRechargeActivity extends BaseActivity {
    private static final int REQUEST_LOGIN = 812;
    private static final int REQUEST_RECHARGE = 813;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            recharge();
        } else {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, REQUEST_LOGIN);
        }
    }

    private void recharge() {
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 16, null, REQUEST_RECHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            recharge();
            return;
        }
        setResult(requestCode == REQUEST_RECHARGE ? resultCode : RESULT_CANCELED, data);
        finish();
    }
}
