/*
 * Handles the HTTPS reply to a recharge packet. A zero iResult with a pay URL and a Midas app id
 * hands over to TokenProvider.pay. Results 119 and 11 lead to one token refresh per recharge, then
 * to relogin, and other results become errors. The manager, caller callback, activity and token
 * are kept so that PayResultCallback2 and the refresh path can reuse them.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.base.net.GameHttpsResponse;
import com.tencent.mtt.game.base.net.HttpsCallback;
import com.tencent.mtt.game.internal.net.callback.HttpsRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeRequestCallback implements HttpsCallback {
    final RechargeManager2 manager;
    final String token;
    final RechargeManager2.RechargeCallback callback;
    final Activity activity;


    RechargeRequestCallback(RechargeManager2 manager, RechargeManager2.RechargeCallback callback, Activity activity, String token) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.token = token;
    }


    @Override
    public void onHttpsTaskFailed(GameHttpsRequest request) {
        // The request type is passed as the sub-code and the referrer as the extra data.
        callback.onError(activity, 14, request.getRequestType(), request.getReferrer());
    }

    @Override
    public void onHttpsTaskSuccess(GameHttpsRequest request, GameHttpsResponse response) {
        GameLog.log(RechargeManager2.TAG, "sendRequestWithAuth-send-onHttpsTaskSuccess");
        if (request == null || response == null) {
            callback.onError(activity, 15, 0, "");
            return;
        }

        // The "rsp" part of the response is read back as JSON through its string form.
        Object responseData = response.parse("rsp");
        if (responseData == null) {
            callback.onError(activity, 16, 0, "");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseData.toString());
            // getInt throws when iResult is missing, which is reported as error 17 by the catch
            // below.
            int iResult = jsonObject.getInt("iResult");
            if (iResult == 0) {
                String mdsPayUrl = jsonObject.optString("sMdsPayUrl", "");
                String mdsAppId = "";
                if(jsonObject.optJSONObject("stMdsInfo") != null) {
                    mdsAppId = jsonObject.optJSONObject("stMdsInfo").optString("sMdsAppId", "");
                }
                // Both values must be present; the Midas app id is only checked and is not passed
                // on.
                if (TextUtils.isEmpty(mdsPayUrl)) {
                    callback.onError(activity, 19, 0, "");
                    return;
                }
                if (TextUtils.isEmpty(mdsAppId)) {
                    callback.onError(activity, 20, 0, "");
                    return;
                }

                // Told before the pay step starts, since that step finishes asynchronously through
                // PayResultCallback2.
                callback.onPaying(activity);

                manager.tokenProvider.pay(activity, token, mdsPayUrl, new PayResultCallback2(this));
                return;
            } else if (iResult == 119 || iResult == 11) {
                // Example: the first 119 triggers a refresh and a resend; a second 119 in the same
                // recharge finds the flag set and asks for relogin.
                if (manager.retryAfterRefresh) {
                    callback.onRelogin(activity);
                } else {
                    manager.refreshTokenAndRetry(activity, callback);
                }
                return;
            } else {
                callback.onError(activity, 18, iResult, jsonObject.optString("sErrMsg", ""));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(activity, 17, 0, e.getMessage());
            return;
        }
    }

    @Override
    public void onHttpsRequestError(GameHttpsRequest request) {
        // This path goes to the helper's default callback, so the RechargeCallback gets no call
        // here.
        HttpsRequestHelper.dispatchOnMainThread(activity, request, HttpsRequestHelper.createDefaultCallback());
    }
}
