/*
 * Builds an OptnMenuResult from an operation-menu query reply and hands it to a GameCallback,
 * along with the listener given at construction. Unlike the other handlers in this package, it
 * detaches itself from the request before reporting and reads the reply with getResponseObject. A
 * parsed reply's code and message are forwarded inside the result whatever their value, instead of
 * a nonzero code being split off to onServerError, so the receiver of the result has to judge the
 * code.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebMenuInfo;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebOptnMenuRsp;
import com.tencent.mtt.game.base.model.ConfigItem;
import com.tencent.mtt.game.base.model.GameEventUpdate;
import com.tencent.mtt.game.base.model.OptnMenuResult;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

import java.util.ArrayList;
import java.util.Iterator;

class OptnMenuWupCallback implements WupCallback
{
	final WupRequestProxy wupService;
	final GameCallback resultHandler;
	final GameEventUpdate listener;

	OptnMenuWupCallback(WupRequestProxy wupService, GameCallback resultHandler, GameEventUpdate listener) {
		this.wupService = wupService;
		this.resultHandler = resultHandler;
		this.listener = listener;
	}

	@Override
	public void onRequestFailed(WUPRequestBase wupRequestBase) 
	{
		// A null resultHandler suppresses the failure report here, as does a null request.
		if (wupRequestBase != null && resultHandler != null) 
		{
			// Clearing the callback first drops the request's link to this handler before the
			// error is reported.
			wupRequestBase.setCallback((WupCallback) null);
			resultHandler.onRequestError(this.listener, wupRequestBase.getErrorCode(), wupRequestBase.getErrorMessage());
		}
	}

	@Override
	public void onRequestSucceeded(WUPRequestBase request, WUPResponseBase response) 
	{
		if (request != null) 
		{
			// The callback is detached even when the reply turns out to be empty, so each outcome
			// path leaves the request without a handler.
			request.setCallback(((WupCallback) null));
			if (response == null) 
			{
				resultHandler.onRequestError(this.listener, request.getErrorCode(), "response is empty");
			}
			else 
			{
				Object objRsp = response.getResponseObject("stRsp");
				if (objRsp != null && (objRsp instanceof QBOpenWebOptnMenuRsp)) 
				{
					QBOpenWebOptnMenuRsp rsp = (QBOpenWebOptnMenuRsp) objRsp;
					OptnMenuResult result = new OptnMenuResult();
					result.code = rsp.code;
					result.message = rsp.message;
					// A null menuList leaves menuItems at OptnMenuResult's default, while an empty
					// menuList produces an empty ArrayList.
					if (rsp.menuList != null)
					{
						result.menuItems = new ArrayList<ConfigItem>();
						for(Iterator iter = rsp.menuList.iterator(); iter.hasNext();)
						{
							// Each element is cast to QBOpenWebMenuInfo, and any other element
							// type would throw ClassCastException.
							QBOpenWebMenuInfo menuInfo = (QBOpenWebMenuInfo)iter.next();
							// Copies all five menu fields into a new ConfigItem, keeping the items
							// in menuList order.
							ConfigItem configItem = new ConfigItem();
							configItem.menuType = menuInfo.menuType;
							configItem.menuId = menuInfo.menuId;
							configItem.menuFlags = menuInfo.menuFlags;
							configItem.menuUrl = menuInfo.menuUrl;
							configItem.menuTitle = menuInfo.menuTitle;
							result.menuItems.add(configItem);
						}
					}
					this.resultHandler.onResult(this.listener, result);
				}
				else 
				{
					// A missing or foreign payload is reported as a null result rather than an
					// error.
					resultHandler.onResult(this.listener, null);
				}
			}
		}
	}

	@Override
	public IBinder asBinder() 
	{
		return null;
	}
}
