/*
 * Receives the cached WeChat account and records it as a "wx" entry in a shared login-type list,
 * then counts down the shared completion counter. The result is also stored in results[0].
 * Nickname and avatar are attached only when an account was found and the original account is not
 * a WX account marked VALID_LOGOUT.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import java.util.List;

final class WxLoginTypeCallback implements ValueCallback<GameUserInfo> {

    final GameLoginUtils.CompletionCounter listener;

    final GameUserInfo[] results;

    final List loginTypes;

    final GameUserInfo originalInfo;

    WxLoginTypeCallback(GameUserInfo[] results, GameUserInfo originalInfo, List loginTypes,
            GameLoginUtils.CompletionCounter listener) {
        this.results = results;
        this.originalInfo = originalInfo;

        this.loginTypes = loginTypes;
        this.listener = listener;

    }

    public void onWxUserInfoReceived(GameUserInfo result) {
        results[0] = result;
        if (results[0] != null) {
            // A WX account that was explicitly logged out is offered without its profile, the same
            // as when no cached account exists.
            if (originalInfo != null && originalInfo.isWXAccount() && originalInfo.valid == GameUserInfo.VALID_LOGOUT) {
                loginTypes.add(new IGamePlayerService.LoginType("wx"));
            } else {
                loginTypes.add(new IGamePlayerService.LoginType("wx", results[0].nickName, results[0].avatarUrl));
            }

        } else {
            loginTypes.add(new IGamePlayerService.LoginType("wx"));
        }

        // The counter is decremented only after the entry is added, so the waiting side sees this
        // entry.
        listener.countDown();
    }

    @Override
    public void onReceiveValue(GameUserInfo value) {
        onWxUserInfoReceived(value);

    }
}
