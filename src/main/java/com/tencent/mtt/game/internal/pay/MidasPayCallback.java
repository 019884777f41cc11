/*
 * Turns the JSON value the host passes back after a Midas order into a result code, message and
 * error code, and forwards them to MidasPayHelper.onPayFinish.
 */
package com.tencent.mtt.game.internal.pay;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * 
 * <br>
 * <b>类名</b>：MidasPayCallback<br>
 * <b>功能说明</b>：充值结果回调<br>
 */
class MidasPayCallback implements ValueCallback {
	final MidasPayHelper payHelper;

	MidasPayCallback(MidasPayHelper callback) {
		this.payHelper = callback;
	}

	public void onReceiveValue(Object data) {
		handlePayResult((JSONObject) data);
	}

	public void handlePayResult(JSONObject data) {
		// A null result keeps -2, an empty message and error code 0, which onPayFinish reports as
		// a pay error.
		int code = -2; // default
		String msg = "";
		int errorCode = 0;
		if (data != null) {
			int result = data.optInt("result", -2);
			if (result == 0) {
				code = 0;
			} else if (result == -1) {
				code = -1;
			} else {
					code = (result == -3) ? -3
							: -2;
			}
			msg = data.optString("msg");
			errorCode = data.optInt("errorCode", 0);
		}

		payHelper.onPayFinish(code, msg, errorCode);
	}
}
