/* Stand-in for the Tencent H5 game SDK's recharge token callback (source not served): with the host's token the
   recharge request goes out; otherwise the user must log in again or the recharge fails (step 21). */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.webkit.ValueCallback;

import org.json.JSONObject;

class TokenCallback implements ValueCallback {
    final RechargeManager2 manager;
    final RechargeManager2.RechargeCallback callback;
    final Activity activity;

    TokenCallback(RechargeManager2 manager, RechargeManager2.RechargeCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (!(value instanceof JSONObject)) {
            callback.onRelogin(activity);
            return;
        }
        JSONObject result = (JSONObject) value;
        if (result.optInt("result", -2) == 0) {
            manager.sendRechargeRequest(activity, callback, result.optString("token", ""));
        } else if (result.optBoolean("need_relogin", false)) {
            callback.onRelogin(activity);
        } else {
            callback.onError(activity, 21, 0, result.toString());
        }
    }
}
