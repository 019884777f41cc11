/*
 * Fetches a game account's friend list and fans one result out to every caller that asked for the
 * same qbOpenId. fetchGameFriends queues callbacks per openId and starts a token fetch only for
 * the first caller. It also stores the client, start info and user info in shared fields that the
 * later steps read: buildFriendsRequest builds the signed request, and the GameCallback methods
 * route every network outcome into onFriendsWupResult. There the result code selects success, a
 * token-refresh retry, a refresh-token failure or a plain failure. notifyFriendsResult drains and
 * removes the queue, so the next fetch for that openId starts a new request.
 */
package com.tencent.mtt.game.internal.login;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.base.wup.GameEvent;
import com.tencent.mtt.game.base.wup.GetFriendsResponse;
import com.tencent.mtt.game.base.wup.RefreshAuthInfo;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.model.RechargeResult;
import com.tencent.mtt.game.internal.login.model.ResultStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountFriendManager implements GameCallback {

    private static AccountFriendManager instance = null;

    /**
     * Maps qbOpenId to an ArrayList of pending ValueCallbacks; the map itself is the lock for
     * every read and change.
     */
    private HashMap callbacksByOpenId = new HashMap();

    static String TAG = "GameAccountFriendManager";

    IGamePlayerDefaultServiceClient client;

    GameStartInfo startInfo;

    /**
     * Account of the latest fetch that actually started a request; the request builder and the
     * retry task both read it, and a later fetch for another openId replaces it.
     */
    GameUserInfo userInfo;

    private AccountFriendManager() {

    }

    /**
     * The signature input joins appId, openId, openKey, token type and token with "&", e.g.
     * "123&abc&k&1&t". It goes through GameSecurityUtils.decodeText and is then signed by
     * hmacSha1Base64 with a constant key. authInfo.appId is set only when userInfo is non-null.
     */
    final GameEvent buildFriendsRequest(String sAppid, String qbOppenId, String qbOpenKey, int tokenType,
            String token) {
        GameLog.log(TAG, "getGetFriendWupRequest");

        GameEvent payload = new GameEvent();

        payload.appId = sAppid;
        payload.qbOpenId = qbOppenId;
        payload.qbOpenKey = qbOpenKey;
        String serialized = payload.appId + "&" + payload.qbOpenId + "&" + payload.qbOpenKey + "&" + tokenType
                + "&" + token;
        serialized = GameSecurityUtils.decodeText(serialized);
        payload.signature = GameSecurityUtils.hmacSha1Base64("FRIEND_SIGN_KEY_PLACEHOLDER".getBytes(),
                serialized.getBytes());
        payload.authInfo = new RefreshAuthInfo();
        payload.authInfo.tokenType = tokenType;
        payload.authInfo.tokenValue = token;
        if (userInfo != null) {
            String accountType = userInfo.getLoginTypeString();
            payload.authInfo.appId = client.getHostAppId(accountType);
        }
        // open key and token are masked in the log
        GameLog.log(TAG, String.format(
                "getGetFriendWupRequest req:[sAppid:%s sQBOpenid:%s sQBOpenKey:%s sSignature:%s stToken.iType:%s " +
                        "stToken.sToken:%s stToken.sAppID:%s]",
                payload.appId, payload.qbOpenId, "***", payload.signature, payload.authInfo.tokenType,
                "***", payload.authInfo.appId));
        return payload;
    }

    public static synchronized AccountFriendManager getInstance() {

        if (null == instance) {
            instance = new AccountFriendManager();
        }

        return instance;

    }

    /**
     * Every branch ends in a notification or a retry. A null bean fails with "Wup Failed". Code 0
     * is rewritten to RET_SUCCESS and delivered. Code 10 starts a retry and leaves the queued
     * callbacks waiting. Codes 6 and 7 ask for a token refresh. Any other code fails with an empty
     * message.
     */
    private void onFriendsWupResult(GameEvent event, RechargeResult responseBean) {
        Log.d(TAG, "onGetFriendsFinish result: " + responseBean);

        String accountId = event.qbOpenId;
        if (responseBean == null) {
            notifyFriendsFailure(accountId, GameResultCode.RET_FAILED, "Wup Failed");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1300, 0, "wup failed");
            return;
        }

        int ret = responseBean.resultCode;

        if (ret == 0) {
            responseBean.resultCode = GameResultCode.RET_SUCCESS;

            notifyFriendListSuccess(accountId, responseBean);

            GamePlayerStatistics.getInstance().statEvent(12, 0, -1, responseBean.rawCode,
                    responseBean.message);

        } else if (ret == 10) {
            // The retry keeps the original request and re-fetches a token for the stored account;
            // no callback is notified here, so the queue stays open until the retry ends.
            RetryFriendsTask retryTask = new RetryFriendsTask();
            retryTask.request = event;
            retryTask.retryWithAccount(accountId);

            GamePlayerStatistics.getInstance().statEvent(12, 2, 1301, responseBean.rawCode,
                    responseBean.message);
        } else if (ret == 6 || ret == 7) {
            notifyFriendsFailure(accountId, GameResultCode.RET_NEED_REFRESH_TOKEN, "need refresh token");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1302, responseBean.rawCode,
                    responseBean.message);
        } else {
            notifyFriendsFailure(accountId, GameResultCode.RET_FAILED, "");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1300, responseBean.rawCode,
                    responseBean.message);
        }

    }

    /**
     * Callbacks run while the map lock is held, so a callback that calls fetchGameFriends on the
     * same thread re-enters the lock and finds the entry still present. After the loop the list is
     * cleared and the entry removed.
     */
    private void notifyFriendsResult(String openId, IGamePlayerService.GetFriendIdsResult result) {
        synchronized (callbacksByOpenId) {
            ArrayList<ValueCallback<IGamePlayerService.GetFriendIdsResult>> callbackList = (ArrayList<ValueCallback<IGamePlayerService.GetFriendIdsResult>>) callbacksByOpenId
                    .get(openId);
            if (callbackList != null) {
                for (ValueCallback<IGamePlayerService.GetFriendIdsResult> callback : callbackList) {
                    callback.onReceiveValue(result);
                }
                callbackList.clear();
                callbacksByOpenId.remove(openId);
            }
        }

    }

    private void notifyFriendListSuccess(String openId, RechargeResult result) {
        GameLog.log(TAG, "notifyOnGetFriendListSucess");
        notifyFriendsResult(openId,
                new IGamePlayerService.GetFriendIdsResult(result.resultCode, result.message, result.items));

    }

    /**
     * Sends a null bean, so the queued callbacks get RET_FAILED with "Wup Failed".
     */
    public void failFriendsRequest(GameEvent payload) {
        onFriendsWupResult(payload, null);

    }

    public void failFriendsRequestWithCode(GameEvent payload, int code, String msg) {
        onFriendsWupResult(payload, null);
    }

    /**
     * A non-null response is wrapped as a RechargeResult whose status is RET_SUCCESS, together
     * with the response items and request id.
     */
    public void onFriendsResponse(GameEvent payload, GetFriendsResponse responseBean) {

        if (responseBean == null) {
            onFriendsWupResult(payload, null);
        } else {
            onFriendsWupResult(payload, new RechargeResult(new ResultStatus(GameResultCode.RET_SUCCESS, ""),
                    responseBean.items, responseBean.requestId));
        }

    }

    @Override
    public void onRequestFailed(Object payload) {
        failFriendsRequest((GameEvent) payload);
    }

    @Override
    public void onRequestError(Object payload, int code, String msg) {
        failFriendsRequestWithCode((GameEvent) payload, code, msg);
    }

    @Override
    public void onResponse(Object payload, Object responseBean) {
        onFriendsResponse((GameEvent) payload, (GetFriendsResponse) responseBean);
    }

    void notifyFriendsFailure(String openId, int code, String msg) {
        notifyFriendsResult(openId, new IGamePlayerService.GetFriendIdsResult(code, msg, null));

    }

    /**
     * The check and the insert happen under one lock, so exactly one of several concurrent callers
     * for an openId sees an empty list and starts the request. isRequesting is true when callbacks
     * were already queued. A callback already in the list is not added twice. A caller that finds
     * the list non-empty only waits.
     */
    public void fetchGameFriends(String gameid, String openId, String openKey, IGamePlayerDefaultServiceClient client,
            ValueCallback<IGamePlayerService.GetFriendIdsResult> callback, GameStartInfo startInfo) {
        Log.d(TAG, "GameLoginProxy.getGameFriends");

        this.client = client;
        this.startInfo = startInfo;

        boolean isRequesting = false;
        synchronized (callbacksByOpenId) {
            ArrayList<ValueCallback<IGamePlayerService.GetFriendIdsResult>> callbackList = (ArrayList<ValueCallback<IGamePlayerService.GetFriendIdsResult>>) callbacksByOpenId
                    .get(openId);
            if (callbackList == null) {
                callbackList = new ArrayList<ValueCallback<IGamePlayerService.GetFriendIdsResult>>();
                callbacksByOpenId.put(openId, callbackList);
            }
            isRequesting = callbackList.size() > 0;
            if (!callbackList.contains(callback)) {
                callbackList.add(callback);
            }
        }

        if (!isRequesting) {
            GamePlayerStatistics.getInstance().statEvent(12, 2, -1, 0, "");
            // With no account found for the openId, the queue just created is failed at once, so
            // no caller waits forever.
            userInfo = GameAccountManager.getInstance().getUserInfoByQbOpenId(openId);
            if (userInfo != null) {
                String accountType = userInfo.getLoginTypeString();
                GameLoginUtils.getToken(this.client, accountType, userInfo.tencentUin,
                        new LoginTokenCallback(this, gameid, openId, openKey));
            } else {
                notifyFriendsFailure(openId, GameResultCode.RET_FAILED, "");
            }
        }

    }

    /**
     * Wraps the code and message in a RechargeResult and sends it through the same classification
     * as a server response, so the branch taken depends on the resultCode that RechargeResult
     * derives from them.
     */
    public void onFriendsWupError(GameEvent event, int errorCode, String errorMsg) {
        RechargeResult resultBean = new RechargeResult(new ResultStatus(errorCode, errorMsg), "", null);
        onFriendsWupResult(event, resultBean);
    }

    @Override
    public void onResultError(Object payload, int code, String msg) {
        onFriendsWupError((GameEvent) payload, code, msg);
    }

    class RetryFriendsTask {

        GameEvent request;

        private RetryFriendsTask() {
        }

        public void retryWithAccount(String openId) {
            // A retry runs only if the stored account is still the one the request was for;
            // otherwise the queue is failed with RET_NEED_RELOGIN.
            if (userInfo == null || TextUtils.isEmpty(openId) || !openId.equals(userInfo.qbOpenId)) {
                notifyFriendsFailure(openId, GameResultCode.RET_NEED_RELOGIN, "need relogin!");
                GamePlayerStatistics.getInstance().statEvent(12, 1, 1305, 0,
                        "retry account not match");
                return;
            }
            final String accountType = userInfo.getLoginTypeString();
            GameLoginUtils.getToken(client, accountType, userInfo.tencentUin,
                    new TokenRefreshContext(this, accountType, openId));
        }
    }
}
