/*
 * Holds what GameAccountTokenRefreshManager needs to refresh the host token for one refresh
 * request. buildRefreshRequest stores it on the request as retryTask, and the manager's failure
 * handlers read getRequest to decide whether to act. onResponseFailed calls retry after a
 * first-attempt error code 11.
 */
package com.tencent.mtt.game.internal.login;

import com.tencent.mtt.game.base.wup.GameEventResult;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

class RetryRefreshTask implements GameAccountTokenRefreshManager.RefreshTask {
    final GameAccountTokenRefreshManager refresher;

    /**
     * Copied once at build time and final, so setting request.retry later on the request does not
     * change it.
     */
    final boolean isRetry;

    final GameEventResult request;

    final GameStartInfo startInfo;

    final GameUserInfo userInfo;

    final IGamePlayerDefaultServiceClient client;

    RetryRefreshTask(GameAccountTokenRefreshManager refresher, boolean isRetry, GameEventResult request, GameStartInfo startInfo, GameUserInfo userInfo,
            IGamePlayerDefaultServiceClient client) {
        this.refresher = refresher;
        this.isRetry = isRetry;
        this.request = request;
        this.startInfo = startInfo;
        this.userInfo = userInfo;
        this.client = client;
    }

    // A request that is already a retry is not retried again.
    @Override
    public boolean retry() {
        if (!isRetry) {
            // refreshHostToken ends either in failPendingRefresh or in a host refresh answered by
            // RefreshResponseCallback.
            refresher.refreshHostToken(request, startInfo, userInfo, client);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public GameEventResult getRequest() {
        // buildRefreshRequest passes the request it just created, so this is non-null for tasks it
        // builds.
        return request;
    }
}
