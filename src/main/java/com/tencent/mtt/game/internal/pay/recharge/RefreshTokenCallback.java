/*
 * Handles the result of TokenProvider.refreshToken. Result 0 resends the recharge with the
 * returned token. A need_relogin flag asks for relogin, and any other failure reports error 23
 * with the raw result.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;

import org.json.JSONObject;

class RefreshTokenCallback implements ValueCallback {
    final RechargeManager2.RechargeCallback callback;
    final Activity activity;
    final RechargeManager2 manager;

    RefreshTokenCallback(RechargeManager2 manager, RechargeManager2.RechargeCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    public void onRefreshResult(JSONObject result) {
        GameLog.log(RechargeManager2.TAG, "refreshTokenAndRetry-refreshToken-onReceiveValue");
        // A null result is treated as a need to log in again.
        if (result == null) {
            callback.onRelogin(activity);
            return;
        }

        int iResult = result.optInt("result", -2);
        if (iResult == 0) {
            // An absent token becomes "", which sendRechargeRequest turns into a relogin request.
            String newToken = result.optString("token", "");
            manager.sendRechargeRequest(activity, callback, newToken);
        } else if (result.optBoolean("need_relogin", false)) {
            callback.onRelogin(activity);
        } else {
            callback.onError(activity, 23, 0, result.toString());
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        onRefreshResult((JSONObject) value);
    }

}
