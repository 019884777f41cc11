/*
 * Converts the JSON value the host returns after a wx pay order into a code, message and error
 * code for MidasPayHelper.onPayFinish, with the same mapping as MidasPayCallback.
 */
package com.tencent.mtt.game.internal.pay;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * 
 * <br>
 * <b>类名</b>：WxPayCallback<br>
 * <b>功能说明</b>：微信支付结果回调<br>
 */
class WxPayCallback implements ValueCallback {
	final MidasPayHelper payHelper;

	WxPayCallback(MidasPayHelper callback) {
		this.payHelper = callback;
	}

	public void onReceiveValue(Object data) {
		handleWxPayResult((JSONObject) data);
	}

	public void handleWxPayResult(JSONObject data) {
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
				// Results other than 0, -1 and -3, such as 1, become -2 and are reported as pay
				// errors.
				code = (result == -3) ? -3
						: -2;
			}
			msg = data.optString("msg");
			errorCode = data.optInt("errorCode", 0);
		}

		payHelper.onPayFinish(code, msg, errorCode);
	}
}
