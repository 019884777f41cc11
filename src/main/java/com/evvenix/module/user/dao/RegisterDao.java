package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.VerCodeBean;

import java.util.Map;

/**
 * Sign-up by phone: the code by SMS (the caller's api, user.getregistcode, a VerCodeBean), its
 * check (user.verifycode4regist), the account (user.register, the new user), and the sign-in of
 * a phone that has an account with its code (user.phonelogin, the user).
 */
public class RegisterDao extends UserApiDao {

    private static final String TAG = "RegisterDao";

    public RegisterDao(Context context) {
    }

    public void getRegisterCode(int requestCode, Map<String, String> params) {
        // The api name (user.getregistcode, and likewise for the check and register below) must
        // come in params; without it the URL falls to the API server.
        post(null, params, TAG, requestCode, VerCodeBean.class, false);
    }

    public void verifyRegistCode(int requestCode, Map<String, String> params) {
        post(null, params, TAG, requestCode, BooleanBean.class, false);
    }

    public void register(int requestCode, Map<String, String> params) {
        post(null, params, TAG, requestCode, UserBean.class, false);
    }

    public void loginWithPhone(int requestCode, Map<String, String> params) {
        // For a phone whose code answer had canlogin true; the answer is the signed-in user.
        post("user.phonelogin", params, TAG, requestCode, UserBean.class, false);
    }
}
