/* Stand-in for the Tencent H5 game SDK's friends-retry step (source not served): after a friends request asked
   for a fresh token, has the host refresh it; RefreshTokenCallback then resends the request. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.wup.GameEvent;

class TokenRefreshContext implements ValueCallback {
    /** The request to resend and the manager it belongs to. */
    static class Refresh {
        final AccountFriendManager owner;
        final GameEvent event;

        Refresh(AccountFriendManager owner, GameEvent event) {
            this.owner = owner;
            this.event = event;
        }
    }

    final Refresh refresh;
    final String accountType;
    final String qbOpenId;

    TokenRefreshContext(AccountFriendManager.RetryFriendsTask task, String accountType, String qbOpenId) {
        this.refresh = new Refresh(AccountFriendManager.getInstance(), task.request);
        this.accountType = accountType;
        this.qbOpenId = qbOpenId;
    }

    @Override
    public void onReceiveValue(Object token) {
        AccountFriendManager owner = refresh.owner;
        owner.client.refreshToken(accountType, owner.userInfo.tencentUin, new RefreshTokenCallback(this));
    }
}
