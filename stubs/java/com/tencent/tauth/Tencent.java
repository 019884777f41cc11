/* Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect, not served): a plain host. No QQ client or server is here: sign-in is cancelled unless a test sets a user, a share fails. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String sTestOpenId;
    private static String sTestAccessToken;
    private static String sTestExpiresIn;
    private static JSONObject sTestProfile;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Nothing was started in a QQ client, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    /** Only the session of a user a test signed in with counts as valid. */
    public boolean isSessionValid() {
        // The expiry passed to setAccessToken plays no part here, unlike the QQ SDK, where an
        // expired token also ends the session.
        return !TextUtils.isEmpty(mToken.getAccessToken()) && isTestUser(mToken.getOpenId());
    }

    /** Cancelled unless a test signed a user in (setSignedInUser). */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (sTestOpenId == null) {
            listener.onCancel();
            return 0;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", sTestOpenId);
            result.put("access_token", sTestAccessToken);
            result.put("expires_in", sTestExpiresIn);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return 0;
        }
        listener.onComplete(result);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ client is not installed", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ client is not installed", null));
    }

    /**
     * Test hook: signs a QQ user in, so login answers with this open id and token and UserInfo
     * with this profile (a JSON object with "ret":0, "nickname", "figureurl_qq_1" ...).
     */
    public static void setSignedInUser(String openId, String accessToken, String expiresIn, JSONObject profile) {
        sTestOpenId = openId;
        sTestAccessToken = accessToken;
        sTestExpiresIn = expiresIn;
        sTestProfile = profile;
    }

    public static boolean isTestUser(String openId) {
        return sTestOpenId != null && sTestOpenId.equals(openId);
    }

    public static JSONObject testUserProfile() {
        return sTestProfile;
    }
}
