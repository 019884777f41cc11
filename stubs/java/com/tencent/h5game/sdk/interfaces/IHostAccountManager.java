/* Stand-in for the Tencent H5 game SDK (not served): the host's account manager that the SDK asks for sign-in and tokens. */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.H5GameHostAccount;
import com.tencent.h5game.sdk.H5GameRefreshTokenResult;

public interface IHostAccountManager {

    void login(Context context, int loginType, ValueCallback<H5GameHostAccount> callback);

    void getExistAccount(int loginType, ValueCallback<H5GameHostAccount> callback);

    void getToken(int loginType, String openId, ValueCallback<String> callback);

    /** tokenType: 1 pay token, 2 pf key, 3 pf. */
    String getOtherToken(int loginType, String openId, int tokenType);

    void refreshToken(int loginType, String openId, ValueCallback<H5GameRefreshTokenResult> callback);
}
