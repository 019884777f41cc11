/* Stand-in for the Tencent H5 game SDK (not served): the host's pay centre (Midas). */
package com.tencent.h5game.sdk.interfaces;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IHostPayCenter {

    String getHostMidasOfferId();

    String getPf(String loginState);

    void pay(Context context, String offerId, String openId, String tokenUrl, boolean sandbox, ValueCallback callback);
}
