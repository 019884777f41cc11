/* Stand-in for the H5 game SDK HTTPS request runner (Tencent, not served): runs one HttpsTask for a
 * request, observed by HttpsTaskProxy's listener, with the proxy's timeout. */
package com.tencent.mtt.game.base.impl.task;

import com.tencent.mtt.game.base.net.GameHttpsRequest;

class HttpsRequestRunnable implements Runnable {

    private final byte[] mBody;
    private final GameHttpsRequest mRequest;

    HttpsRequestRunnable(byte[] body, GameHttpsRequest request) {
        mBody = body;
        mRequest = request;
    }

    @Override
    public void run() {
        HttpsTask task = new HttpsTask(mBody, mRequest, HttpsTaskProxy.timeoutMillis);
        task.addObserver(HttpsTaskProxy.listener);
        task.run();
    }
}
