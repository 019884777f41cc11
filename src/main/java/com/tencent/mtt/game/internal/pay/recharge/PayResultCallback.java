/*
 * Adapts payment outcomes into JSON objects for a ValueCallback. Each outcome puts a result code
 * under result, adds msg, errorCode or realSaveNum where it has them, and delivers the object
 * once. It also lets the payment flow hide the manager's options dialog and read the manager's
 * payDisabled flag.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.internal.pay.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultCallback implements PayListener {
	final RechargeManager manager;
	final Activity activity;
	final ValueCallback callback;

	PayResultCallback(final RechargeManager manager,  Activity activity, ValueCallback callback) {
		this.manager = manager;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onCancel() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("result", GameResultCode.RET_CANCEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, and the callback still receives whatever keys were put.
		callback.onReceiveValue(jo);
	}

	@Override
	public void onFailed(int code, String msg) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("result", GameResultCode.RET_FAILED);
			jo.put("msg", msg);
			jo.put("errorCode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onReceiveValue(jo);
	}

	@Override
	public void onNeedRelogin() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("result", GameResultCode.RET_NEED_RELOGIN);
			jo.put("msg", "need relogin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onReceiveValue(jo);
	}

	@Override
	public void onSuccess(int realSaveNum) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("result", GameResultCode.RET_SUCCESS);
			jo.put("realSaveNum", realSaveNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onReceiveValue(jo);
	}

	/**
	 * Starting needs no response here; only outcomes reach the callback.
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void dismissLoading() {
		manager.hideOptionsDialog(activity);
	}

	@Override
	public boolean isPaying() {
		return manager.payDisabled;
	}
}
