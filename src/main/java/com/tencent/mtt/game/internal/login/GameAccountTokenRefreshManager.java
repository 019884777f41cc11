/*
 * Refreshes game tokens for a qbOpenId and shares one refresh among all callers waiting on that
 * id. refreshToken queues the caller's ValueCallback, and only the first caller fetches the host
 * token through GameLoginUtils.getToken. buildRefreshRequest makes a signed GameEventResult
 * carrying a RetryRefreshTask, and this class acts as the GameCallback for that request. When the
 * first attempt fails with error code 11, the task refreshes the host token and
 * RefreshResponseCallback sends the request again marked as a retry. Results and failures reach
 * waiting callers through dispatchRefreshResult, and each outcome also records a quality stat
 * timed from requestStartTime.
 */
package com.tencent.mtt.game.internal.login;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.request.GameCallback;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.base.wup.GameEventResult;
import com.tencent.mtt.game.base.wup.GameRefreshResult;
import com.tencent.mtt.game.base.wup.RefreshAuthInfo;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.model.QueryResult;
import com.tencent.mtt.game.internal.login.model.ResultStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameAccountTokenRefreshManager implements GameCallback {
    private static GameAccountTokenRefreshManager instance;

    /**
     * Maps qbOpenId to the list of ValueCallbacks waiting on that id. All access locks on the map
     * itself, and an entry is removed once its result has been delivered.
     */
    private HashMap pendingCallbacks = new HashMap();
    /**
     * One start time shared by every id, read by the stat calls here and in
     * RefreshResponseCallback.
     */
    long requestStartTime;

    public static synchronized GameAccountTokenRefreshManager getInstance() {
        if (instance == null) {
            instance = new GameAccountTokenRefreshManager();
        }
        return instance;
    }

    /**
     * An empty qbOpenId makes this return without queuing, so resultCallback is never called.
     * Example: callers A then B for "o1" before a result arrives. A sees an empty list and starts
     * the refresh, B sees size 1 and only waits, and both receive the same result. The same
     * callback passed twice is stored once.
     */
    public void refreshToken(String qbId, String gameSocialId, String qbOpenId, ValueCallback resultCallback,
            IGamePlayerDefaultServiceClient client, GameStartInfo startInfo) {
        Log.d(TAG, "refreshToken");

        if (!TextUtils.isEmpty(qbOpenId)) {
            boolean pending;
            synchronized (pendingCallbacks) {
                ArrayList callbacks = (ArrayList) pendingCallbacks.get(qbOpenId);
                if (callbacks == null) {
                    callbacks = new ArrayList();
                    pendingCallbacks.put(qbOpenId, callbacks);
                }

                // pending is measured before this caller is added, so only a caller that finds an
                // empty list starts a refresh.
                pending = callbacks.size() > 0;
                if (!callbacks.contains(resultCallback)) {
                    callbacks.add(resultCallback);
                }

            }

            // Only the first caller for an id starts a refresh; later callers wait for its result.
            if (!pending) {
                // Looked up by qbId. When no account is stored, every callback already waiting on
                // this qbOpenId is failed with RET_NEED_RELOGIN.
                GameUserInfo accountInfo = GameAccountManager.getInstance().getUserInfoByGameId(qbId);
                if (accountInfo != null) {
                    GameLoginUtils.getToken(client, accountInfo.getLoginTypeString(), accountInfo.tencentUin,
                            new TokenFetchCallback(this, accountInfo, qbId, gameSocialId, qbOpenId, startInfo, client));
                } else {
                    failPendingRefresh(qbOpenId, GameResultCode.RET_NEED_RELOGIN, "AccountInfo not login, Need Relogin");
                }
            }
        }
    }


    /**
     * Fills appId from gameId, openId from qbOpenId and gameId from gameSocialId. It returns null
     * when an account is given but is not logged in. With no account, the request goes out without
     * qbId or auth info.
     */
    final GameEventResult buildRefreshRequest(String gameId, String gameSocialId, String qbOpenId, boolean isRetry, GameUserInfo accountInfo, GameStartInfo info,
            IGamePlayerDefaultServiceClient mHostService) {
        GameLog.log(TAG, "getRefreshTokenWupReqeust isRetry: " + isRetry);
        GameEventResult request = new GameEventResult();
        request.appId = gameId;
        request.openId = qbOpenId;
        request.gameId = gameSocialId;
        // The text "gameId&qbOpenId&gameSocialId" is passed through decodeText and then signed by
        // hmacSha1Base64 with the literal key below.
        String signSrc = GameSecurityUtils.decodeText(gameId + "&" + qbOpenId
                + "&" + gameSocialId);
        request.sign = GameSecurityUtils.hmacSha1Base64("SIGN_KEY_PLACEHOLDER"
                        .getBytes(),
                signSrc.getBytes());
        // A missing start info gives an empty channel.
        request.channel = info != null ? info.ch : "";
        GameLog.log(TAG, "getRefreshTokenWupReqeust ch:" + request.channel);
        if (accountInfo != null) {
            request.qbId = accountInfo.qbId;
            String loginType = accountInfo.getLoginTypeString();
            if (accountInfo != null && accountInfo.isLogined()) {
                request.tencentUin = accountInfo.tencentUin;
                request.authInfo = new RefreshAuthInfo();
                request.authInfo.tokenType = accountInfo.getMainTokenType();
                request.authInfo.token = accountInfo.tencentToken;
                request.authInfo.hostAppId = mHostService
                        .getHostAppId(loginType);
            } else {
                return null;
            }
        }
        request.retry = isRetry;
        // The task is stored on the request so the failure handlers can find it and retry. It
        // copies isRetry, so a request built as a retry never retries again.
        request.retryTask = new RetryRefreshTask(this, isRetry, request, info, accountInfo, mHostService);
        return request;
    }

    /**
     * A missing account or client fails all waiting callbacks with RET_NEED_RELOGIN and records a
     * stat. Otherwise the host client refreshes its token and reports back to
     * RefreshResponseCallback.
     */
    final void refreshHostToken(GameEventResult request, GameStartInfo info, GameUserInfo accountInfo, IGamePlayerDefaultServiceClient client) {
        GameLog.log(TAG, "refreshHostToken");
        if (accountInfo == null || client == null) {
            failPendingRefresh(request.openId, GameResultCode.RET_NEED_RELOGIN, "Token Check And Refresh Failed, Need Relogin");
            long usedTime = System.currentTimeMillis() - requestStartTime;
            GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200, 0, "accountInfo is null",
                    3, usedTime);
            GamePlayerStatistics.getInstance().statGameQuality(statInfo);
        } else {
            client.refreshToken(accountInfo.getLoginTypeString(), accountInfo.tencentUin, new RefreshResponseCallback(this, accountInfo, request, info));
        }
    }

    /**
     * Acts only when the request carries a task with a non-null request. In that case waiting
     * callbacks get RET_FAILED, and the stat call passes 4 for a retried request and 3 otherwise.
     */
    public void onServiceNotAvailable(GameEventResult request) {
        GameLog.log(TAG, "onServiceNotAvailable");
        GameAccountTokenRefreshManager.RefreshTask gameRefreshTask = (GameAccountTokenRefreshManager.RefreshTask) request.retryTask;
        GameEventResult refreshRequest = gameRefreshTask != null ? gameRefreshTask.getRequest() : null;
        if (refreshRequest != null) {
            failPendingRefresh(request.openId, GameResultCode.RET_FAILED, "Token Refresh Wup Failed.");
            long usedTime = System.currentTimeMillis() - requestStartTime;
            GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, -2, 0, "", request.retry ? 4 : 3,
                    usedTime);
            GamePlayerStatistics.getInstance().statGameQuality(statInfo);
        }
    }

    /**
     * Same handling as onServiceNotAvailable, but the error is recorded with code 1201 and the
     * text onWupFail.
     */
    public void onRequestFailed(GameEventResult request, int errorCode, String errorMessage) {
        GameLog.log(TAG, "onRequestFailed");
        GameAccountTokenRefreshManager.RefreshTask gameRefreshTask = (GameAccountTokenRefreshManager.RefreshTask) request.retryTask;
        GameEventResult refreshRequest = gameRefreshTask != null ? gameRefreshTask.getRequest() : null;
        if (refreshRequest != null) {
            failPendingRefresh(request.openId, GameResultCode.RET_FAILED, "Token Refresh Wup Failed.");
            long usedTime = System.currentTimeMillis() - requestStartTime;
            GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1201, 0, "onWupFail", request.retry ? 4 : 3,
                    usedTime);
            GamePlayerStatistics.getInstance().statGameQuality(statInfo);
        }
    }

    /**
     * On a first attempt, code 11 starts one host-token refresh and resend, codes 4 and 5 give
     * RET_NEED_RELOGIN, and any other code gives RET_FAILED. A retried request always gives
     * RET_FAILED. Example: code 11 first leads to a resend marked retry, and a second code 11 then
     * falls into the last branch and fails the callbacks.
     */
    public void onResponseFailed(GameEventResult request, int errorCode, String errorMessage) {
        GameLog.log(TAG, "onResponseFailed");
        GameAccountTokenRefreshManager.RefreshTask gameRefreshTask = (GameAccountTokenRefreshManager.RefreshTask) request.retryTask;
        GameEventResult refreshRequest = gameRefreshTask != null ? gameRefreshTask.getRequest() : null;
        if (refreshRequest != null) {
            String qbOpenId = request == null ? "" : request.openId;
            if (request != null && !request.retry) {
                if (errorCode == 11) {
                    // Refresh the host token once and retry the request.
                    GameStatEventInfo info = new GameStatEventInfo();
                    info.eventType = 11;
                    info.eventResult = 4;
                    info.phase = 1;
                    GamePlayerStatistics.getInstance().statGameQuality(info);
                    // No result is dispatched here. Waiting callbacks stay queued until the retry
                    // path ends in a resend result or in failPendingRefresh.
                    gameRefreshTask.retry();
                } else if (errorCode == 5 || errorCode == 4) {
                    failPendingRefresh(qbOpenId, GameResultCode.RET_NEED_RELOGIN, errorMessage);
                    long usedTime = System.currentTimeMillis() - requestStartTime;
                    GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200,
                            errorCode, errorMessage, request.retry ? 4 : 3, usedTime);
                    GamePlayerStatistics.getInstance().statGameQuality(statInfo);
                } else {
                    failPendingRefresh(qbOpenId, GameResultCode.RET_FAILED, errorMessage);
                    long usedTime = System.currentTimeMillis() - requestStartTime;
                    GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200,
                            errorCode, errorMessage, request.retry ? 4 : 3, usedTime);
                    GamePlayerStatistics.getInstance().statGameQuality(statInfo);
                }
            } else {
                failPendingRefresh(qbOpenId, GameResultCode.RET_FAILED, errorMessage);
                long usedTime = System.currentTimeMillis() - requestStartTime;
                GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1200,
                        errorCode, errorMessage, request.retry ? 4 : 3, usedTime);
                GamePlayerStatistics.getInstance().statGameQuality(statInfo);
            }
        }
    }

    /**
     * A null result fails waiting callbacks with RET_FAILED. Otherwise a success QueryResult is
     * built from the result's requestId, initialIndex and index and handed to
     * onRefreshTokenResult.
     */
    public void onReceivedResult(GameEventResult request, GameRefreshResult result) {
        GameLog.log(TAG, "onReceivedResult");
        int statResult = 4;
        String qbOpenId = request == null ? "" : request.openId;
        if (result == null) {
            failPendingRefresh(qbOpenId, GameResultCode.RET_FAILED, "Token Refresh Wup Failed.");
            long usedTime = System.currentTimeMillis() - requestStartTime;
            GameStatEventInfo statInfo = GameStatEventInfo.createErrorStatEvent(11, 1201, request.retry ? 4 : 3,
                    usedTime);
            GamePlayerStatistics.getInstance().statGameQuality(statInfo);
            return;
        }
        QueryResult queryResult = new QueryResult(new ResultStatus(GameResultCode.RET_SUCCESS, ""), result.requestId, result.initialIndex, result.index);
        onRefreshTokenResult(qbOpenId, queryResult);
        long usedTime = System.currentTimeMillis() - requestStartTime;
        GameStatEventInfo statInfo = GameStatEventInfo.createSuccessStatEvent(11, request.retry ? statResult : 3, usedTime);
        GamePlayerStatistics.getInstance().statGameQuality(statInfo);
    }

    /**
     * The untyped GameCallback methods cast and forward to the typed overloads above. An argument
     * of another type throws ClassCastException.
     */
    @Override
    public void onServiceNotAvailable(Object request) {
        onServiceNotAvailable((GameEventResult) request);
    }

    @Override
    public void onRequestFailed(Object request, int errorCode, String errorMessage) {
        onRequestFailed((GameEventResult) request, errorCode, errorMessage);
    }

    @Override
    public void onReceivedResult(Object request, Object result) {
        onReceivedResult((GameEventResult) request, (GameRefreshResult) result);
    }

    @Override
    public void onResponseFailed(Object request, int errorCode, String errorMessage) {
        onResponseFailed((GameEventResult) request, errorCode, errorMessage);
    }

    /**
     * Builds a failure result with the given code and message, empty strings and 0 in the other
     * fields, and delivers it to every callback waiting on qbOpenId.
     */
    void failPendingRefresh(String qbOpenId, int resultCode, String message) {
        IGamePlayerService.RefreshTokenResult result = new IGamePlayerService.RefreshTokenResult(resultCode, message, "", 0L, "");
        dispatchRefreshResult(qbOpenId, result);
    }

    /**
     * Delivers the result first. Then, if the account is known and the manager is not yet logged
     * in, it notifies listeners with qbOpenId as the new game id and sets the flag. Listeners are
     * therefore told only once until the flag is cleared.
     */
    private void onRefreshTokenResult(String qbOpenId, QueryResult queryResult) {
        GameLog.log(TAG, "refreshTokenCallback");
        IGamePlayerService.RefreshTokenResult result = new IGamePlayerService.RefreshTokenResult(queryResult.resultCode,
                queryResult.message, queryResult.requestId, queryResult.index,
                queryResult.extra);
        dispatchRefreshResult(qbOpenId, result);
        GameUserInfo userInfo = GameAccountManager.getInstance().getUserInfoByQbOpenId(qbOpenId);
        if (userInfo != null && !GameAccountManager.getInstance().isLoggedIn()) {
            GameAccountManager.getInstance().notifyListeners(userInfo.qbId, qbOpenId, userInfo.nickName);
            GameAccountManager.getInstance().setLoggedIn(true);
        }
    }

    /**
     * Calls each waiting callback in the order added, while holding the lock, then removes the
     * entry so the next refreshToken for this id starts a new refresh. An id with no entry is
     * ignored.
     */
    private void dispatchRefreshResult(String qbOpenId, IGamePlayerService.RefreshTokenResult result) {
        synchronized (pendingCallbacks) {
            ArrayList callbacks = (ArrayList) pendingCallbacks.get(qbOpenId);
            if (callbacks != null) {
                ValueCallback callback;
                for (Iterator iterator = callbacks.iterator(); iterator
                        .hasNext(); callback.onReceiveValue(result)) {
                    callback = ((ValueCallback) iterator.next());
                }
                callbacks.clear();
                pendingCallbacks.remove(qbOpenId);
            }
            return;
        }
    }

    /**
     * retry reports whether a retry was started, and getRequest returns the request the task was
     * built for. The failure handlers act only when getRequest is non-null.
     */
    public interface RefreshTask {
        public boolean retry();

        public GameEventResult getRequest();
    }

    /**
     * Log tag shared with the helper callbacks in this package.
     */
    static String TAG = "GameAccountTokenRefreshManager";
}
