/* Stand-in for the QQ Open SDK (com.tencent.tauth, not served). QQ is not on this device: a sign-in
 * answers cancelled and a share answers cancelled, unless a test's own call to setTestUser gave a
 * QQ user, whose sign-in then completes. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static JSONObject sTestUser = null;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.length() == 0 || context == null) {
            return null;
        }
        return new Tencent(appId);
    }

    /**
     * For tests: the QQ user whose sign-in completes (openid, access_token, expires_in, nickname,
     * figureurl_qq_1 ...); null to answer cancelled again.
     */
    public static void setTestUser(JSONObject user) {
        sTestUser = user;
    }

    public static JSONObject getTestUser() {
        return sTestUser;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject user = sTestUser;
        if (user == null) {
            listener.onCancel();
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", user.optString("openid"));
            result.put("access_token", user.optString("access_token"));
            result.put("expires_in", user.optString("expires_in", "7776000"));
            result.put("pay_token", user.optString("pay_token"));
            result.put("pf", user.optString("pf"));
            result.put("pfkey", user.optString("pfkey"));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(result);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /** Every request answers at once, so no activity result is left to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
