/* Stand-in for the Tencent H5 game SDK's default dispatch callback (source not served): sends the request it is
   handed through the HTTPS service. */
package com.tencent.mtt.game.internal.net.callback;

import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.util.GameHttpsUtils;

class DefaultCallback implements HttpsRequestHelper.Callback {

    @Override
    public void onResponse(GameHttpsRequest request) {
        GameHttpsUtils.sendRequest(request);
    }
}
