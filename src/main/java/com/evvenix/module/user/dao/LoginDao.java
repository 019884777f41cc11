package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.base.OpenSdkBean;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with account and password (user.login: params[name], params[pwd] as MD5, answered
 * with the user and its token), and the open id of the signed-in user for an app key
 * (opensdk.getopenid at the open SDK server, answered as OpenSdkBean).
 */
public class LoginDao extends UserApiDao {

    private static final String TAG = "LoginDao";

    public LoginDao(Context context) {
    }

    public void login(int requestCode, Map<String, String> params) {
        post("user.login", params, TAG, requestCode, UserBean.class, false);
    }

    public void fetchOpenId(int requestCode, HashMap<String, String> params) {
        // The URL is given explicitly; without it a non-"user." name would go to the API server.
        post("opensdk.getopenid", URLHelper.OPEN_SDK_API_URL, params, TAG, requestCode, OpenSdkBean.class, false,
                false);
    }

    /** Cancels the requests still running: their answers are dropped. */
    public void onDestory() {
        // Cancels only requests posted with TAG, which every request of this class uses.
        cancelRequest(TAG);
    }
}
