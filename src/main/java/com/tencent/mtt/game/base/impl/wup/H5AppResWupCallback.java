/*
 * Converts the reply of an H5 app resource query into GameCallback calls, tagging each with the
 * listener given at construction. The QBOpenWebH5AppResRsp is read from "stRsp". Its code sits
 * directly on the response rather than in a status object, so there is no null-status shortcut.
 * Code 0 yields an H5AppResResult with the resource's url, md5, version and size; any other code
 * reports the response's own code and message as a server error.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppResRsp;
import com.tencent.mtt.game.base.model.GameEventError;
import com.tencent.mtt.game.base.model.H5AppResResult;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

class H5AppResWupCallback implements WupCallback
{
	final WupRequestProxy wupService;
	final GameCallback resultHandler;
	final GameEventError listener;

	H5AppResWupCallback(WupRequestProxy wupService, GameCallback resultHandler, GameEventError listener) {
		this.wupService = wupService;
		this.resultHandler = resultHandler;
		this.listener = listener;
	}

	@Override
	public void onRequestFailed(WUPRequestBase request) {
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
				if (responseData != null && (responseData instanceof QBOpenWebH5AppResRsp)) {
					// Only an exact 0 counts as success here.
					if (((QBOpenWebH5AppResRsp)responseData).code == 0) {
						H5AppResResult result = new H5AppResResult();
						// When resInfo is absent, the result is still delivered through onResult
						// with its fields at H5AppResResult's defaults, so success does not
						// guarantee a url.
						if(((QBOpenWebH5AppResRsp)responseData).resInfo  != null) {
							result.url = ((QBOpenWebH5AppResRsp)responseData).resInfo.url;
							result.md5 = ((QBOpenWebH5AppResRsp)responseData).resInfo.md5;
							result.version = ((QBOpenWebH5AppResRsp)responseData).resInfo.version;
							result.size = ((QBOpenWebH5AppResRsp)responseData).resInfo.size;
						}
						resultHandler.onResult(listener, result);
					}
					else {
						resultHandler.onServerError(listener, ((QBOpenWebH5AppResRsp)responseData).code, ((QBOpenWebH5AppResRsp)responseData).message);
					}
				}
				else {
					// A missing or foreign payload is delivered as a null result rather than an
					// error.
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
