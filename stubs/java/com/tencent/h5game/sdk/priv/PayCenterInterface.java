/* Stand-in for the Tencent H5 game SDK (not served): the host's pay centre as the SDK calls it. */
package com.tencent.h5game.sdk.priv;

import android.content.Context;
import android.webkit.ValueCallback;

public interface PayCenterInterface {

    String getHostMidasOfferId();

    String getPf(String loginState);

    void pay(Context context, String offerId, String openId, String tokenUrl, boolean sandbox, ValueCallback callback);
}
