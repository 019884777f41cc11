/*
 * Reports the outcome of a token refresh request to a GameCallback, with the constructor's
 * listener object passed along on each call. A failed request or an empty reply goes to
 * onRequestError. A QBGameCenterRefreshResponse under the "resp" key whose status is missing or
 * has code 0 is mapped into a GameRefreshResult; other codes go to onServerError with the server's
 * code and message.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterRefreshResponse;
import com.tencent.mtt.game.base.model.GameEventResult;
import com.tencent.mtt.game.base.model.GameRefreshResult;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class GameRefreshWupCallback implements WupCallback 
{
    final WupRequestProxy wupService;
    final GameCallback resultHandler;
    final GameEventResult listener;

    GameRefreshWupCallback(WupRequestProxy wupService, GameCallback resultHandler, GameEventResult listener) {
        this.wupService = wupService;
        this.resultHandler = resultHandler;
        this.listener = listener;
    }

    @Override
    public void onRequestFailed(WUPRequestBase request) {
        if (request != null) {
            // A null request gives no callback at all.
            resultHandler.onRequestError(this.listener, request.getErrorCode(), request.getErrorMessage());
        }
    }

    @Override
    public void onRequestSucceeded(WUPRequestBase request, WUPResponseBase response) {
        if (request != null) {
            if (response == null) {
                resultHandler.onRequestError(this.listener, request.getErrorCode(), "response is empty");
            }
            else {
                Object responseData = response.getResponseData("resp");
                if (responseData != null && (responseData instanceof QBGameCenterRefreshResponse)) {
                    if (((QBGameCenterRefreshResponse)responseData).status == null || ((QBGameCenterRefreshResponse)responseData).status.code == 0) {
                        // The mapping is by position, not by name: refreshToken goes into index,
                        // accessToken into requestId and expiresIn into initialIndex. Those result
                        // fields therefore carry the tokens and expiry under other names.
                        GameRefreshResult result = new GameRefreshResult();
                        result.index = ((QBGameCenterRefreshResponse)responseData).refreshToken;
                        result.requestId = ((QBGameCenterRefreshResponse)responseData).accessToken;
                        result.initialIndex = ((QBGameCenterRefreshResponse)responseData).expiresIn;
                        resultHandler.onResult(this.listener, result);
                    }
                    else {
                        // Reached only when status is non-null with a code other than 0.
                        resultHandler.onServerError(this.listener, ((QBGameCenterRefreshResponse)responseData).status.code, ((QBGameCenterRefreshResponse)responseData).status.message);
                    }
                }
                else {
                    // A missing or foreign payload is reported as a success with a null result,
                    // not as an error.
                    resultHandler.onResult(this.listener, null);
                }
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
