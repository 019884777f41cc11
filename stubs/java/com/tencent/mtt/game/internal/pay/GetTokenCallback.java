/* Stand-in for the Tencent H5 game SDK's pay token callback (source not served): with the host's token the Midas
   order goes out; without one the player must log in again. */
package com.tencent.mtt.game.internal.pay;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONObject;

class GetTokenCallback implements ValueCallback {
    final RechargeOrderHelper helper;
    final GameUserInfo userInfo;
    final RechargeOrder order;
    final Coupon coupon;
    final JSONObject params;

    GetTokenCallback(RechargeOrderHelper helper, GameUserInfo userInfo, RechargeOrder order, Coupon coupon,
            JSONObject params) {
        this.helper = helper;
        this.userInfo = userInfo;
        this.order = order;
        this.coupon = coupon;
        this.params = params;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (value instanceof JSONObject && ((JSONObject) value).optInt("result", -2) == 0) {
            userInfo.tencentToken = ((JSONObject) value).optString("token");
            helper.doMidasOrder(order, userInfo, coupon, params);
        } else if (helper.listener != null) {
            helper.listener.onLoginRequired();
        }
    }
}
