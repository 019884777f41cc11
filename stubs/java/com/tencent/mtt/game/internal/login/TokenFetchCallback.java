/* Stand-in for the Tencent H5 game SDK's token callback (source not served): with the host token in hand, sends
   the game-token refresh for the waiting callers. */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.wup.GameEventResult;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

class TokenFetchCallback implements ValueCallback {
    final GameAccountTokenRefreshManager manager;
    final GameUserInfo accountInfo;
    final String qbId;
    final String gameSocialId;
    final String qbOpenId;
    final GameStartInfo startInfo;
    final IGamePlayerDefaultServiceClient client;

    TokenFetchCallback(GameAccountTokenRefreshManager manager, GameUserInfo accountInfo, String qbId,
            String gameSocialId, String qbOpenId, GameStartInfo startInfo, IGamePlayerDefaultServiceClient client) {
        this.manager = manager;
        this.accountInfo = accountInfo;
        this.qbId = qbId;
        this.gameSocialId = gameSocialId;
        this.qbOpenId = qbOpenId;
        this.startInfo = startInfo;
        this.client = client;
    }

    @Override
    public void onReceiveValue(Object token) {
        accountInfo.tencentToken = (String) token;
        manager.requestStartTime = System.currentTimeMillis();
        GameEventResult request = manager.buildRefreshRequest(qbId, gameSocialId, qbOpenId, false, accountInfo,
                startInfo, client);
        if (request == null) {
            manager.failPendingRefresh(qbOpenId, GameResultCode.RET_NEED_RELOGIN, "AccountInfo not login, Need Relogin");
        } else {
            GameSdkDispatcher.dispatchEvent(request, GameUtils.isSandbox(startInfo), manager);
        }
    }
}
