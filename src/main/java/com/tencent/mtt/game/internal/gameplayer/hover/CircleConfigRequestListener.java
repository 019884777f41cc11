/*
 * Adapts the dispatcher's four outcomes to a CircleConfigResult delivered through the
 * ValueCallback. Success becomes result 0 with an empty message and the response data as the URL.
 * A null response, an unavailable service, a wup failure and a request failure all become -1000,
 * each with its own message and a null URL.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.model.GameCallbackResponse;
import com.tencent.mtt.game.base.callback.GameCallback;

class CircleConfigRequestListener implements GameCallback<GameCallbackEvent, GameCallbackResponse> {

	final CircleConfigManager owner;
	final ValueCallback callback;
	
	CircleConfigRequestListener(CircleConfigManager owner,ValueCallback callback){
		this.owner=owner;
		this.callback=callback;
	}

	@Override
	public void onServiceUnavailable(GameCallbackEvent event){
		String msg="service not available";
		callback.onReceiveValue(owner.new CircleConfigResult(-1000, msg, null));
	}
	
	@Override
	public void onResponse(GameCallbackEvent event, GameCallbackResponse resp){
		if(resp==null){
			String msg="resp empty in response";
			callback.onReceiveValue(owner.new CircleConfigResult(-1000, msg, null));
			return;
		}
		// The response's data field is used directly as the page URL.
		callback.onReceiveValue((owner.new CircleConfigResult(0, "", resp.data)));
		
	}
	
	@Override
	public void onWupFail(GameCallbackEvent event,int ret, String err){
		String msg="wup fail: "+err;
		callback.onReceiveValue((owner.new CircleConfigResult(-1000, msg, null)));
	}
	
	@Override
	public void onRequestFail(GameCallbackEvent event,int code, String reason){
		// The failure code is dropped; only the reason text is passed on.
		callback.onReceiveValue((owner.new CircleConfigResult(-1000, reason, null)));
	}

	
	
}
