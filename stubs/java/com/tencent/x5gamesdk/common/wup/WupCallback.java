/* Stand-in for the x5gamesdk WUP request callback (Tencent, not served). The SDK's callbacks name
 * the same two events three ways (onError/onRequestFailed/onWUPTaskFail and
 * onResponse/onRequestSucceeded/onWUPTaskSucc); WupManager calls the first name of each and every
 * default hands on to the next, so whichever name a callback overrides is the one that runs. */
package com.tencent.x5gamesdk.common.wup;

import android.os.IInterface;

public interface WupCallback extends IInterface {

    /** The request could not be sent or its answer could not be read. */
    default void onError(WUPRequestBase request) {
        onRequestFailed(request);
    }

    /** The server answered; the response holds the decoded values. */
    default void onResponse(WUPRequestBase request, WUPResponseBase response) {
        onRequestSucceeded(request, response);
    }

    default void onRequestFailed(WUPRequestBase request) {
        onWUPTaskFail(request);
    }

    default void onRequestSucceeded(WUPRequestBase request, WUPResponseBase response) {
        onWUPTaskSucc(request, response);
    }

    default void onWUPTaskFail(WUPRequestBase request) {
    }

    default void onWUPTaskSucc(WUPRequestBase request, WUPResponseBase response) {
    }
}
