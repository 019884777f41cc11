/*
 * Turns the outcome of an id lookup request into calls on a GameCallback, each passing along the
 * listener object given at construction. A transport failure becomes onRequestError with the
 * request's own code and message. A reply is read from its "stRsp" entry; a QBIdResponse with no
 * status or status code 200 becomes onResult carrying the center id, and any other code goes to
 * onServerError. The proxy reference is stored but not read here.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBIdResponse;
import com.tencent.mtt.game.base.model.GameEventStatus;
import com.tencent.mtt.game.base.model.GameIdResult;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class GameIdWupCallback implements WupCallback 
{
	final WupRequestProxy wupService;
	final GameCallback resultHandler;
	final GameEventStatus listener;

	GameIdWupCallback(WupRequestProxy wupService, GameCallback resultHandler, GameEventStatus listener) {
		this.wupService = wupService;
		this.resultHandler = resultHandler;
		this.listener = listener;
	}

	@Override
	public void onRequestFailed(WUPRequestBase request) {
		// A null request produces no callback, so the caller hears nothing for it.
		if (request != null) {
			resultHandler.onRequestError(listener, request.getErrorCode(), request.getErrorMessage());
		}
	}

	@Override
	public void onRequestSucceeded(WUPRequestBase request, WUPResponseBase response) {
		if (request != null) {
			if (response == null) {
				resultHandler.onRequestError(listener, request.getErrorCode(), "response is empty");
			}
			else {
				Object responseData = response.getResponseData("stRsp");
				// A missing entry, or one of another type, is not treated as an error: it reaches
				// onResult as a null result.
				if (responseData != null && (responseData instanceof QBIdResponse)) {
					// this service reports success with status code 200
					if (((QBIdResponse)responseData).status == null || ((QBIdResponse)responseData).status.code == 200) {
						// A null status counts as success, just as code 200 does.
						GameIdResult result = new GameIdResult();
						// When the reply has no id struct, qbId stays at GameIdResult's default
						// and the result is still delivered as a success.
						if(((QBIdResponse)responseData).idStruct != null) {
							result.qbId = ((QBIdResponse)responseData).idStruct.centerId;
						}
						resultHandler.onResult(listener, result);
					}
					else {
						resultHandler.onServerError(listener, ((QBIdResponse)responseData).status.code, ((QBIdResponse)responseData).status.message);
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
