/*
 * Receives the circle config result and forwards it, as a JSON string, to the singleton manager's
 * response handler; any exception is only printed.
 */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.webkit.ValueCallback;

class CircleConfigCallback implements ValueCallback<CircleConfigManager.CircleConfigResult> {

	final CircleConfigManager owner;
	
	CircleConfigCallback(CircleConfigManager owner){
		this.owner=owner;
	}
	
	@Override
	public void onReceiveValue(CircleConfigManager.CircleConfigResult param){
		onResult(param);
	}
	
	public void onResult(CircleConfigManager.CircleConfigResult result){
		try {
			CircleConfigManager.getInstance().handleCircleConfigResponse(result.toJson().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
}
