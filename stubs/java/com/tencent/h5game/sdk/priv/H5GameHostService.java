/* Stand-in for the Tencent H5 game SDK (not served): the host operations that need an activity (sign-in, share, pay). */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

public interface H5GameHostService {

    void login(Context context, String loginType, ValueCallback callback);

    void share(Context context, int type, String url, String title, String desc, String image, int toApp,
               ValueCallback callback);

    void pay(Context context, String offerId, String openId, String tokenUrl, boolean sandbox, ValueCallback callback);
}
