/*
 * Adapts the reply of a game-center login request into GameCallback calls, passing the
 * constructor's listener object through on each call. A failure of the request itself reports the
 * request's error code and message. A reply is read from its "resp" entry. A
 * QBGameCenterLoginResponse whose status is absent or has code 0 is copied into a GameLoginResult.
 * A nonzero code goes to onServerError with the server's code and message. Unlike the id lookup
 * handler, success here is code 0, not 200.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterLoginResponse;
import com.tencent.mtt.game.base.model.GameEventInfo;
import com.tencent.mtt.game.base.model.GameLoginResult;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class GameLoginWupCallback implements WupCallback {

    final WupRequestProxy wupService;
    final GameCallback resultHandler;
    final GameEventInfo listener;

    GameLoginWupCallback(WupRequestProxy wupService, GameCallback resultHandler, GameEventInfo listener) {
        this.wupService = wupService;
        this.resultHandler = resultHandler;
        this.listener = listener;
    }

    @Override
    public void onRequestFailed(WUPRequestBase request) {
        // Without a request there is no error code to report, so a null request is dropped with no
        // callback.
        if (request != null) {
            resultHandler.onRequestError(listener, request.getErrorCode(), request.getErrorMessage());
        }
    }

    @Override
    public void onRequestSucceeded(WUPRequestBase request, WUPResponseBase response) {
        if (request != null) {
            if (response == null) {
                // There is no server status to report, so the request's own error code is reused
                // with a fixed message.
                resultHandler.onRequestError(listener, request.getErrorCode(), "response is empty");
            }
            else {
                Object responseData = response.getResponseData("resp");
                // Any other payload, including a missing one, reaches onResult as null, so the
                // success path can deliver a null result.
                if (responseData != null && (responseData instanceof QBGameCenterLoginResponse)) {
                    if (((QBGameCenterLoginResponse)responseData).status == null || ((QBGameCenterLoginResponse)responseData).status.code == 0) {
                        // The tokens, expiry, user id and extra info are copied as they arrive,
                        // with no checks or conversion.
                        GameLoginResult result = new GameLoginResult();
                        result.accessToken = ((QBGameCenterLoginResponse)responseData).accessToken;
                        result.expiresIn = ((QBGameCenterLoginResponse)responseData).expiresIn;
                        result.refreshToken = ((QBGameCenterLoginResponse)responseData).refreshToken;
                        result.userId = ((QBGameCenterLoginResponse)responseData).userId;
                        result.extraInfo = ((QBGameCenterLoginResponse)responseData).extraInfo;
                        resultHandler.onResult(listener, result);
                    }
                    else {
                        // Reached only when status is present and its code is not 0.
                        resultHandler.onServerError(listener, ((QBGameCenterLoginResponse)responseData).status.code, ((QBGameCenterLoginResponse)responseData).status.message);
                    }
                }
                else {
                    resultHandler.onResult(listener, null);
                }
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
