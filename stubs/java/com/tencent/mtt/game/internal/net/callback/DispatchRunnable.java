/* Stand-in for the Tencent H5 game SDK's dispatch task (source not served): hands a request to its callback on
   the main thread. */
package com.tencent.mtt.game.internal.net.callback;

import android.content.Context;

import com.tencent.mtt.game.base.net.GameHttpsRequest;

class DispatchRunnable implements Runnable {
    final Context context;
    final HttpsRequestHelper.Callback callback;
    final GameHttpsRequest request;

    DispatchRunnable(Context context, HttpsRequestHelper.Callback callback, GameHttpsRequest request) {
        this.context = context;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        callback.onResponse(request);
    }
}
