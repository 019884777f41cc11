/*
 * Shows the signed-in user's id and bound phone, read from AppEngine's UserInfoHelper each time
 * showAccount runs. It opens GetVertifyCodeActivity either to bind a phone or to reset the
 * password. Only the bind flow returns a result; on RESULT_OK the user is saved again and the rows
 * are redrawn.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * Account and binding (Settings → account row, slot T.ex11): the account id and its phone. The
 * phone row binds a phone (GetVertifyCodeActivity in "bind" mode) when there is none; the
 * password row sets a new password by a code sent to the bound phone.
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code of the bind flow, matched in onActivityResult.
     */
    private static final int REQUEST_BIND_PHONE = 1;
    private TextView mPhoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        setActionBar();
        setTitle(getString(R.string.account_title));
        mPhoneTv = (TextView) findViewById(R.id.account_phone_tv);
        findViewById(R.id.account_phone_layout).setOnClickListener(this);
        findViewById(R.id.account_password_layout).setOnClickListener(this);
        showAccount();
    }

    private String getPhone() {
        UserBean.UserMasterBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
        // Null when no user is held; the rows then treat the account as having no phone bound.
        return user == null ? null : user.getPhone();
    }

    private void showAccount() {
        ((TextView) findViewById(R.id.account_uid_tv)).setText(AppEngine.getInstance().getUserInfoHelper().getUserId());
        String phone = getPhone();
        mPhoneTv.setText(TextUtils.isEmpty(phone) ? getString(R.string.account_phone_unbound) : phone);
        // A password reset needs a code sent to the bound phone, so this row stays hidden until a
        // phone exists.
        findViewById(R.id.account_password_layout).setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.account_phone_layout) {
            // When a phone is already bound, a tap on this row does nothing.
            if (TextUtils.isEmpty(getPhone())) {
                bundle.putString("from", "bind");
                ActivityUtils.next(this, GetVertifyCodeActivity.class, bundle, REQUEST_BIND_PHONE);
            }
        } else if (v.getId() == R.id.account_password_layout) {
            bundle.putString(GetVertifyCodeActivity.EXTRA_PHONE_NUMBER, getPhone());
            // Started without a request code, so its outcome never reaches onActivityResult and
            // the rows are not redrawn after it.
            ActivityUtils.next(this, GetVertifyCodeActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK) {
            // Re-saves the user that UserInfoHelper holds, then showAccount reads the id and phone
            // from it again.
            AppEngine.getInstance().getUserInfoHelper().saveUser(AppEngine.getInstance().getUserInfoHelper().getUser());
            showAccount();
        }
    }
}
