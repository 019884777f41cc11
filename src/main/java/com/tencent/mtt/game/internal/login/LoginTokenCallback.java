/*
 * Receives a token string for AccountFriendManager and stores it on the manager's userInfo. If
 * that user is logged in, it dispatches a friends request built with the token, with the manager
 * as the result callback. Otherwise it reports a RET_FAILED friends failure for the session key.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

class LoginTokenCallback implements ValueCallback {
    /**
     * Provides userInfo, startInfo, buildFriendsRequest and notifyFriendsFailure, and receives the
     * dispatched request's results.
     */
    final AccountFriendManager listener;

    final String qbOpenId;

    final String sessionKey;

    final String appId;

    LoginTokenCallback(AccountFriendManager listener, String qbOpenId, String sessionKey, String appId) {
        this.listener = listener;
        this.qbOpenId = qbOpenId;
        this.sessionKey = sessionKey;
        this.appId = appId;
    }

    /**
     * The token type comes from userInfo.getMainTokenType, and sandbox mode comes from the
     * manager's startInfo.
     */
    public void onTokenReceived(String value) {
        // The token is written only when userInfo is present; otherwise the failure branch below
        // reports the failure.
        if (listener.userInfo != null) {
            listener.userInfo.tencentToken = value;
        }
        if (listener.userInfo != null && listener.userInfo.isLogined() && listener.userInfo != null) {
            int tokenType = listener.userInfo.getMainTokenType();
            GameSdkDispatcher.dispatchEvent(
                    listener.buildFriendsRequest(qbOpenId, sessionKey, appId, tokenType, listener.userInfo.tencentToken),
                    GameUtils.isSandbox(listener.startInfo), listener);
        }
        else {
            listener.notifyFriendsFailure(sessionKey, GameResultCode.RET_FAILED, "");
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // The value must be a String, or the cast throws.
        onTokenReceived((String) value);
    }
}
