/*
 * Runs one recharge as a chain of asynchronous steps. startRecharge checks its inputs and asks the
 * TokenProvider for a token through a TokenCallback. sendRechargeRequest posts the recharge
 * packet, and RechargeRequestCallback handles the reply. On an auth failure the reply calls
 * refreshTokenAndRetry, whose RefreshTokenCallback feeds a new token back into
 * sendRechargeRequest. retryAfterRefresh is the state shared across these steps, and it limits
 * each recharge to one refresh before the caller is asked to log in again.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameHttpsUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.net.GameHttpsRequest;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.pay.MidasOrderBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeManager2 {
    /**
     * Also used as the log tag by the callback classes of this package.
     */
    static String TAG = "RechargeRequestManager";

    TokenProvider tokenProvider;
    /**
     * Cleared by startRecharge and set by refreshTokenAndRetry; RechargeRequestCallback reads it
     * to choose between refreshing and asking for relogin.
     */
    boolean retryAfterRefresh;
    GameUserInfo userInfo;
    private GameStartInfo startInfo;
    /**
     * Stays "" when no session is given, so sGradeId is then sent empty.
     */
    private String gradeId = "";

    /**
     * With a null session, userInfo and startInfo both stay null, and startRecharge later reports
     * error 12. selectedAmountIndex picks the option label sent as sGradeId.
     */
    public RechargeManager2(TokenProvider tokenProvider, RechargeSession sessionParams, int selectedAmountIndex) {
        this.tokenProvider = tokenProvider;
        if (sessionParams != null) {
            userInfo = sessionParams.getUserInfo();
            startInfo = sessionParams.getStartInfo();
            gradeId = sessionParams.getOptionLabel(selectedAmountIndex);
        }
    }

    /**
     * Needs userInfo and startInfo to be non-null. It returns {obj, func: "recharge", data}, and
     * the same token is sent twice: as stTokenInfo.sToken and as the Midas sOpenkey.
     */
    private JSONObject buildRechargeParams(String token) throws JSONException {
        int tokenType = userInfo.getMainTokenType();
        JSONObject packet = new JSONObject();
        packet.put("obj", GameUtils.getGamePayServer(startInfo));
        packet.put("func", "recharge");
        JSONObject params = new JSONObject();
        params.put("sAppid", "9999999999");
        params.put("sURL", "https://open.html5.qq.com");
        params.put("sGameAppid", startInfo.gameId);
        params.put("sQBID", userInfo.qbId);
        params.put("sID", userInfo.tencentUin);
        JSONArray priviledges = new JSONArray();
        priviledges.put(0);
        priviledges.put(1);
        params.put("vPrivilege", priviledges);
        params.put("iComeFrom", 0);
        JSONObject tokenObj = new JSONObject();
        tokenObj.put("iTokenType", GameSdkDispatcher.getEventCode(tokenType));
        tokenObj.put("sToken", token);
        tokenObj.put("sAppID", tokenProvider.getAppId(userInfo.getLoginTypeString()));
        params.put("stTokenInfo", tokenObj);
        // org.json drops a key put with a null value, so a null channel is sent as "" to keep the
        // key present.
        params.put("sChannel", startInfo.ch == null ? "" : startInfo.ch);
        params.put("sNickName", userInfo.nickName);
        params.put("sAvatarUrl", userInfo.avatarUrl);
        params.put("sGradeId", gradeId);
        // The provider must return a non-null object here, because offerId, payToken, pf and pfKey
        // are read from it without a check.
        MidasOrderBuilder.MidasPayParams midasPayParams = tokenProvider.getMdsInfo(userInfo);
        params.put("sMdsAppid", midasPayParams.offerId);
        JSONObject mdsParams = new JSONObject();
        mdsParams.put("sOpenid", userInfo.tencentUin);
        mdsParams.put("sOpenkey", token);
        mdsParams.put("sPayToken", midasPayParams.payToken);
        mdsParams.put("sPf", midasPayParams.pf);
        mdsParams.put("sPfkey", midasPayParams.pfKey);
        mdsParams.put("iIdType", GameSdkDispatcher.getEventState(userInfo.type));
        params.put("stMidasParams", mdsParams);
        params.put("lReqTime", System.currentTimeMillis());
        packet.put("data", params);
        return packet;
    }

    /**
     * A null callback ends the call silently. A missing provider reports error 13 and a missing
     * user error 12; otherwise the token is fetched asynchronously.
     */
    public void startRecharge(final Activity activity, RechargeCallback callback) {
        // Reset first, so that a refresh made during an earlier recharge does not turn this run's
        // first auth failure straight into a relogin.
        retryAfterRefresh = false;

        if (callback == null)
            return;

        if (tokenProvider == null) {
            callback.onError(activity, 13, 0, "");
            return;
        }

        if (userInfo == null) {
            callback.onError(activity, 12, 0, "");
            return;
        }

        String type = userInfo.getLoginTypeString();
        GameLog.log(TAG, "sendRequest-getToken : " + type + "|" + (userInfo.tencentUin == null ? "" : userInfo.tencentUin));
        // The token arrives later through TokenCallback, which carries this manager, the callback
        // and the activity.
        tokenProvider.getToken(type, userInfo.tencentUin, new TokenCallback(this, callback, activity));
    }

    /**
     * Reached from the token callbacks. An empty token asks the caller to log in again rather than
     * sending the request.
     */
    void sendRechargeRequest(final Activity activity, RechargeCallback callback, final String token) {
        GameLog.log(TAG, "sendRequestWithAuth");
        if (TextUtils.isEmpty(token)) {
            // invoke relogin UI
            callback.onRelogin(activity);
            return;
        }

        // The request callback keeps the token, because the pay step after a successful reply
        // passes it to TokenProvider.pay.
        final RechargeRequestCallback requestCallback = new RechargeRequestCallback(this, callback, activity, token);
        GameHttpsRequest request = new GameHttpsRequest();
        request.setTag(GameUtils.getGamePayServer(startInfo));
        request.setSessionKey("recharge");
        request.setRequestCallback(requestCallback);
        request.setEncryptKey(userInfo.qbId);
        request.setPriority((byte) 1);
        try {
            request.setJsonBody(buildRechargeParams(token));
        } catch (JSONException e) {
            e.printStackTrace();
            // A packet that fails to build reports error 11 and nothing is sent.
            callback.onError(activity, 11, 0, e.getMessage());
            return;
        }

        request.setUserData(userInfo.qbId);
        request.setEnabled(false);
        GameHttpsUtils.sendRequest(request);
        GameLog.log(TAG, "sendRequestWithAuth-send");
    }

    /**
     * Sets retryAfterRefresh before the null checks, so a later auth failure in this recharge goes
     * to relogin instead of another refresh. On success, RefreshTokenCallback calls
     * sendRechargeRequest with the new token.
     */
    void refreshTokenAndRetry(final Activity activity, final RechargeCallback callback) {
        GameLog.log(TAG, "refreshTokenAndRetry");
        if (callback == null)
            return;

        retryAfterRefresh = true;
        if (userInfo == null || tokenProvider == null) {
            callback.onRelogin(activity);
            return;
        }

        String type = userInfo.getLoginTypeString();
        GameLog.log(TAG, "refreshTokenAndRetry-refreshToken : " + type + "|" + (userInfo.tencentUin == null ? "" : userInfo.tencentUin));
        tokenProvider.refreshToken(type, userInfo.tencentUin, new RefreshTokenCallback(this, callback, activity));
    }

    /**
     * 充值接入方相关的接口
     */
    public interface TokenProvider {
        /**
         * 重新获取Token
         */
        void refreshToken(String tokenType, String openId, ValueCallback callback);

        /**
         * 获取Token信息
         */
        void getToken(String tokenType, String openId, ValueCallback callback);

        /**
         * 根据用户信息获取米大师的支付参数
         */
        MidasOrderBuilder.MidasPayParams getMdsInfo(GameUserInfo userInfo);
     
        /**
         * Keyed by the login type string; the result is sent as stTokenInfo.sAppID.
         */
        String getAppId(String tokenType);

        /**
         * Receives the pay URL from the recharge reply; its result is expected as a JSONObject,
         * which PayResultCallback2 casts and reads.
         */
        void pay(Activity activity, String token, String payUrl, ValueCallback callback);

    }


    /**
     * Error codes used in this package: 11 packet build, 12 no user, 13 no provider, 14 transport
     * failure, 15-17 missing or malformed reply, 18 server error with its iResult, 19/20 missing
     * pay URL or Midas app id, 23 failed refresh, 31/32 pay result.
     */
    public interface RechargeCallback {
        void onSuccess(Activity activity);

        void onError(Activity activity, int errorCode, int subErrorCode, String extraData);

        void onRelogin(Activity activity);

        void onCancel(Activity activity);

        void onPaying(Activity activity);
    }
}
