/* Stand-in for the Tencent H5 game SDK's pay result callback (source not served): turns the pay controller's
   JSON result into the player service's pay result for the game. */
package com.tencent.mtt.game.internal.pay;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

class ResultCallback implements ValueCallback {
    final PayController controller;
    final ValueCallback callback;

    ResultCallback(PayController controller, ValueCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        JSONObject json = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        if (callback != null) {
            callback.onReceiveValue(new IGamePlayerService.PayResult(json.optInt("result", GameResultCode.RET_FAILED),
                    json.optString("msg"), json.optInt("realSaveNum")));
        }
    }
}
