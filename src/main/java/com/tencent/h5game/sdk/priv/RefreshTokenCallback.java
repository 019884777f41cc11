/*
 * Passes a host service's JSON reply to a waiting ValueCallback. TbsGameServiceClient uses it for
 * queued refreshToken requests. If the reply does not parse as JSON, the callback gets
 * H5GameHostBridge's exception result instead.
 */
package com.tencent.h5game.sdk.priv;

import android.os.RemoteException;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshTokenCallback extends HostCallbackAidl.JsonReplyListener {

	final TbsGameServiceClient owner;
	final ValueCallback callback;
	
	RefreshTokenCallback( TbsGameServiceClient owner, ValueCallback callback ) 
	{
		this.owner = owner;
		this.callback = callback;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(String json) throws RemoteException {
		try {
			callback.onReceiveValue(new JSONObject(json));
		} catch (JSONException e) {
			callback.onReceiveValue(H5GameHostBridge.buildExceptionResult(e));
		}
	}
	
}
