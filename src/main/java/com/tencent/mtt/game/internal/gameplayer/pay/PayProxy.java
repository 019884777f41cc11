/*
 * Forwards a payment request given as JSON to IGamePlayerService.doPay, along with the full JSON
 * text. If no service was given, it answers the callback at once with RET_SERVICE_UNAVAILABLE and
 * an amount of 0.
 */
package com.tencent.mtt.game.internal.gameplayer.pay;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

public class PayProxy {

    private IGamePlayerService gamePlayerService = null;
    public static String TAG = "GamePlayerPayProxy";


    public PayProxy(IGamePlayerService service) {
        gamePlayerService = service;
    }

    /**
     * 支付
     *
     * @param jsonObject      json格式的参数
     * @param resultCallback 支付接口回调
     */
    public void pay(JSONObject jsonObject, ValueCallback resultCallback) {
        // A null object becomes empty, so every field takes its opt default: empty strings for
        // text, and 0 for payAmount and reqTime.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log(TAG, "pay");

        if(gamePlayerService == null) {
            // resultCallback must be non-null on this path; the return stops doPay from being
            // reached.
            resultCallback.onReceiveValue(new IGamePlayerService.PayResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", 0));
            return;
        }

        String appId = jsonObject.optString("appid");
        String appSig = jsonObject.optString("appsig");
        String qbOpenId = jsonObject.optString("qbopenid");
        String qbOpenKey = jsonObject.optString("qbopenkey");

        String payItem = jsonObject.optString("payItem");
        String payInfo = jsonObject.optString("payInfo");

        // optInt and optLong return 0 for a missing or non-numeric value, so a request with no
        // amount is still sent, with 0.
        int payAmount = jsonObject.optInt("payAmount");
        long reqTime = jsonObject.optLong("reqTime");
        String customMeta = jsonObject.optString("customMeta");
        gamePlayerService.doPay(appId, appSig, qbOpenId, qbOpenKey, payItem, payInfo, payAmount, reqTime, customMeta, resultCallback, jsonObject.toString());
    }
}
