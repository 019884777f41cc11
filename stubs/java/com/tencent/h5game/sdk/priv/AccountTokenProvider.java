/* Stand-in for the Tencent H5 game SDK (not served): sign-in and tokens by login type (1 QQ, 2 WeChat). */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

public interface AccountTokenProvider {

    /** 1 QQ, 2 WeChat, -1 when no host sign-in is imposed. */
    int getLoggedInType();

    void login(Context context, int loginType, ValueCallback callback);

    void getExistAccount(int loginType, ValueCallback callback);

    void getToken(int loginType, String openId, ValueCallback callback);

    String getOtherToken(int loginType, String openId, int tokenType);

    void refreshToken(int loginType, String openId, ValueCallback callback);
}
