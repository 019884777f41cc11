/*
 * Turns the JSON result of a payment step into one call on the owning request's RechargeCallback:
 * result 0 reports success, -1 cancel, any other code error 31 with that code, and a null result
 * error 32.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.webkit.ValueCallback;

import org.json.JSONObject;

class PayResultCallback2 implements ValueCallback {
    final RechargeRequestCallback owner;

    PayResultCallback2(RechargeRequestCallback owner) {
        this.owner = owner;
    }

    public void onPayResult(JSONObject result) {
        if (result != null) {
            // A missing "result" key yields -2, which falls through to the error 31 branch.
            int code = result.optInt("result", -2);
            if (code == 0) {
                owner.callback.onSuccess(owner.activity);
            } else if (code == -1) {
                owner.callback.onCancel(owner.activity);
            } else {
                owner.callback.onError(owner.activity, 31, code, result.toString());
            }
        } else {
            owner.callback.onError(owner.activity, 32, 0, "");
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onPayResult((JSONObject) value);
    }

}
