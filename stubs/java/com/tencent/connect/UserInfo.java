/* Stand-in for the QQ Open SDK (com.tencent.tauth / com.tencent.connect, not served): a plain host. No QQ client or server is here: sign-in is cancelled unless a test sets a user, a share fails. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** Answers with the profile of the user a test signed in with, else fails. */
    public void getUserInfo(IUiListener listener) {
        String openId = mToken == null ? null : mToken.getOpenId();
        if (openId != null && Tencent.isTestUser(openId)) {
            listener.onComplete(Tencent.testUserProfile());
        } else {
            listener.onError(new UiError(-1, "QQ service is not present", null));
        }
    }
}
