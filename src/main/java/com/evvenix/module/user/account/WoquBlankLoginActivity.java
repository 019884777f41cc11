/*
 * Works as a full-screen bridge for an external SDK caller. It reads an appKey from the
 * "SDKRequestObject" JSON extra and returns a "SDKResponseObject" JSON string as its result. If no
 * user is logged in, it opens a login page for result (request 812) and forwards that page's
 * response. Otherwise it requests an open ID for the appKey (command 100) and builds the response
 * from the reply and the stored user profile. Request errors finish with RESULT_CANCELED, and a
 * reply without valid account data falls back to the login page.
 */
package com.evvenix.module.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ErrorCode;
import com.evvenix.base.OpenSdkBean;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.dao.LoginDao;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WoquBlankLoginActivity extends BaseActivity implements IRequestStatusListener {

    private static String TAG = WoquBlankLoginActivity.class.getSimpleName();

    private LoginDao mLoginDao;
    /**
     * Starts empty, so startLoginActivity and the empty check still run when the extra is missing
     * or is not valid JSON.
     */
    private String mAppKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before super.onCreate, since
        // requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setTitle("");

        mLoginDao = new LoginDao(this);
        mLoginDao.setListener(this);

        if (getIntent() != null) {
            String reqData = getIntent().getStringExtra("SDKRequestObject");
            JSONObject object;
            try {
                object = new JSONObject(reqData);
                if (object != null) {
                    mAppKey = object.optString("appKey");
                }
            } catch (JSONException e) {
                // A parse failure is only printed and leaves mAppKey empty.
                e.printStackTrace();
            }
        }

        UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
        if (userInfoHelper != null) {
            if (!userInfoHelper.isLogin()) {// 没有登陆
                startLoginActivity();
            } else {// 已经登陆了,直接获取用户授权
                if (!TextUtils.isEmpty(mAppKey)) {
                    fetchOpendID();
                } else {
                    // When logged in without an appKey, only a toast is shown; the activity stays
                    // open with no result set.
                    ToastUtil.showToast(this, "appkKey 不能为空");
                }
            }
        }

    }

    private void startLoginActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("appKey", mAppKey);
        // Passes appKey to the login page; 812 is the request code that onActivityResult matches.
        AppEngine.getInstance().getTopicHelper()
                .gotoExternalPageForResult(this, 0, bundle, 812);
    }

    private void fetchOpendID() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[appKey]", mAppKey);
        mLoginDao.fetchOpenId(100, params);
    }

    @Override
    public void onSuccess(int cmd, BaseBean baseBean) {
        if (baseBean == null) {
            return;
        }
        switch (cmd) {
            case 100:
                try {
                    OpenSdkBean sdkBean = (OpenSdkBean) baseBean;
                    // Code "200" with data saves the SDK info, but a result is returned only when
                    // both the open ID and the token are non-empty; otherwise the activity stays
                    // open.
                    if (sdkBean.getData() != null && sdkBean.getCode().equals("200")) {
                        AppEngine.getInstance().getUserInfoHelper().saveUserSdkInfo(sdkBean);
                        if (!TextUtils.isEmpty(sdkBean.getData().getAppOpenId())
                                && !TextUtils.isEmpty(sdkBean.getData().getAppOpenToken())) {
                            doFinish(sdkBean);
                        }

                    } else {// 账号信息已失效，重新登录获取
                        // Any other reply is treated as an expired account and restarts login.
                        startLoginActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void doFinish(OpenSdkBean sdkbean) {
        Intent intentSDK = new Intent();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();

            data.put("appOpenID", sdkbean.getData().getAppOpenId());
            data.put("appOpenToken", sdkbean.getData().getAppOpenToken());

            UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            // allowProperties decides which profile fields are added, and unknown names are
            // ignored. For example, ["nickName", "phone"] yields data with appOpenID,
            // appOpenToken, nickName and phone.
            ArrayList<String> properties = sdkbean.getData().getAllowProperties();
            if (properties.size() > 0) {
                for (int i = 0; i < properties.size(); i++) {
                    if ("nickName".equals(properties.get(i))) {
                        data.put("nickName", userInfoHelper.getUser().getNickname());
                    } else if ("avatar".equals(properties.get(i))) {
                        data.put("avatar", userInfoHelper.getUser().getAvatar());
                    } else if ("smallAvatar".equals(properties.get(i))) {
                        data.put("smallAvatar", userInfoHelper.getUser().getAvatar_small());
                    } else if ("gender".equals(properties.get(i))) {
                        data.put("gender", userInfoHelper.getUser().getSex());
                    } else if ("phone".equals(properties.get(i))) {
                        data.put("phone", userInfoHelper.getUser().getPhone());
                    } else if ("deviceInfo".equals(properties.get(i))) {
                        StringBuilder sb = new StringBuilder();
                        // Joins the app name, "android", the SDK level, the app version code and
                        // the device ID with "|", ending with a trailing "|".
                        sb.append(GlobalDefine.APP_NAME).append("|").append("android").append("|")
                                .append(android.os.Build.VERSION.SDK_INT).append("|")
                                .append(GlobalDefine.APP_VERSION_CODE).append("|")
                                .append(AppContext.getInstance().getDeviceId()).append("|");
                        String deviceInfo = sb.toString();
                        data.put("deviceInfo", deviceInfo);
                    }
                }
            }
            // The code is always "0" in a response built here, while errorMessage comes from
            // mapping the server code through ErrorCode.
            jsonObject.put("code", "0");
            jsonObject.put("data", data);
            jsonObject.put("errorMessage", ErrorCode.getMessage(sdkbean.getCode()));

            intentSDK.putExtra("SDKResponseObject", jsonObject.toString());
            setResult(Activity.RESULT_OK, intentSDK);
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart(int cmd) {
    }

    @Override
    public void onError(VolleyError volleyError, int cmd) {
        // Any request error cancels back to the caller.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 812 with data forwards the login page's response unchanged. The activity
        // finishes in every case, so a login returning no data leaves the default canceled result.
        if (requestCode == 812 && data != null) {
            String resData = data.getStringExtra("SDKResponseObject");
            Intent intentSDK = new Intent();
            try {
                intentSDK.putExtra("SDKResponseObject", resData);
                setResult(Activity.RESULT_OK, intentSDK);
                finish();
            } catch (Exception e) {

            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the DAO together with the activity.
        mLoginDao.onDestory();
    }
}
