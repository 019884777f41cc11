/* Stand-in for the QQ Open SDK (com.tencent.connect, not served): the profile of the signed-in QQ user,
 * which is the user a test set with Tencent.setTestUser; otherwise the query answers an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject user = Tencent.getTestUser();
        if (user == null || mToken == null || !user.optString("openid").equals(mToken.getOpenId())) {
            listener.onError(new UiError(100030, "user not signed in", null));
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", user.optString("nickname"));
            info.put("figureurl_qq_1", user.optString("figureurl_qq_1"));
            info.put("figureurl_qq_2", user.optString("figureurl_qq_2"));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(info);
    }
}
