/*
 * Lets the user pick a sex with a radio group, saves it to the server, then updates the locally
 * stored user. It edits a clone of the stored user, so nothing local changes until the server
 * confirms. The radio listener writes 1 or 2 into the clone. The done button checks that a choice
 * was made and the network is up, then setUserSex sends request 100 through UserInfoDao. The DAO
 * reports back through this activity's IRequestStatusListener methods, and every success or error
 * outcome closes the screen with a result code.
 */
package com.evvenix.module.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.dao.UserInfoDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ChangeSexActivity extends BaseActivity implements IRequestStatusListener {

    public static final String TAG = "ChangeSexActivity";
    public static final String SEX_KEY = "sex";
    public static final int CHANGE_FAILED = -1;
    private RadioGroup mRadioGroup;
    private LoadingProgressUtil loadingView;

    private UserBean.UserMasterBean mUserInfo;
    private UserInfoDao mUserInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_modi_activity);
        setActionBar();
        setTitle("完善资料");
        // The clone keeps edits off the shared user object until onSuccess saves it.
        mUserInfo = (UserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser().clone();
        // 设置成-1用于判断
        mUserInfo.setSex(-1);
        mUserInfoDao = new UserInfoDao();
        mUserInfoDao.setListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 1: 男, 2: 女
                if (checkedId == R.id.female_radio) {
                    mUserInfo.setSex(2);
                } else if (checkedId == R.id.male_radio) {
                    mUserInfo.setSex(1);
                }
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 1 or 2, including the -1 set in onCreate, counts as no
                // choice.
                if (1 != mUserInfo.getSex() && 2 != mUserInfo.getSex()) {
                    ToastUtil.showToast(getApplicationContext(), "请选择性别");
                } else if (NetworkUtils.isConnect(ChangeSexActivity.this)) {
                    setUserSex();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "没有网络连接~");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                ActivityUtils.goBack(this);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    private void setUserSex() {
        Map<String, String> map = new HashMap<String, String>();
        // The value is sent as a string under a bracketed form key; for example, choosing female
        // sends params[sex]=2.
        map.put("params[sex]", mUserInfo.getSex() + "");
        // Request code 100 must match the case in onSuccess; with any other code the response
        // would fall to default and the screen would stay open.
        mUserInfoDao.saveUserInfo(100, map, TAG);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean message) {
        // A null response returns without closing the screen or showing any message.
        if (message == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Only the string code "200" counts as success; the clone is then saved with
                // user_ver "100" and result 401 is returned to the caller.
                if (message != null && message.getCode() != null && message.getCode().equals("200")) {
                    mUserInfo.setUser_ver("100");
                    AppEngine.getInstance().getUserInfoHelper().saveUser(mUserInfo);
                    ToastUtil.showToast(getApplicationContext(), "修改性别成功");
                    ActivityUtils.goBackWithResult(this, 401, null);
                } else if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                    ToastUtil.showToast(getApplicationContext(), message.getMessage());
                    ActivityUtils.goBackWithResult(this, CHANGE_FAILED, null);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "修改失败");
                    ActivityUtils.goBackWithResult(this, CHANGE_FAILED, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        // A new progress view is created each time a request starts.
        loadingView = new LoadingProgressUtil(this);
        loadingView.show();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Connection or server errors close the screen with CHANGE_FAILED, the same result as a
        // rejected save.
        ToastUtil.showToast(getApplicationContext(), "连接服务器失败");
        ActivityUtils.goBackWithResult(this, CHANGE_FAILED, null);
    }
}
