/*
 * Receives the cached QQ account and records it as a "qq" entry in a shared login-type list, then
 * counts down the shared completion counter. The result is also stored in results[0] for the
 * caller that supplied the array. Nickname and avatar are attached only when an account was found
 * and the original account is not a QQ account marked VALID_LOGOUT.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import java.util.List;

final class QqLoginTypeCallback implements ValueCallback<GameUserInfo> {

    final GameLoginUtils.CompletionCounter listener;

    final GameUserInfo[] results;

    final List loginTypes;

    final GameUserInfo originalInfo;

    QqLoginTypeCallback(GameUserInfo[] results, GameUserInfo originalInfo, List loginTypes,
            GameLoginUtils.CompletionCounter listener) {
        this.results = results;
        this.originalInfo = originalInfo;
        this.loginTypes = loginTypes;
        this.listener = listener;

    }

    public void onQqUserInfoReceived(GameUserInfo result) {
        results[0] = result;
        if (results[0] != null) {
            // A QQ account that was explicitly logged out is offered without its profile, the same
            // as when no cached account exists.
            if (originalInfo != null && originalInfo.isQQAccount() && originalInfo.valid == GameUserInfo.VALID_LOGOUT) {
                loginTypes.add(new IGamePlayerService.LoginType("qq"));
            } else {
                loginTypes.add(new IGamePlayerService.LoginType("qq", results[0].nickName, results[0].avatarUrl));
            }

        } else {
            loginTypes.add(new IGamePlayerService.LoginType("qq"));
        }
        // The counter is decremented only after the entry is added, so whoever waits on it sees
        // this entry in the list.
        listener.countDown();
    }

    @Override
    public void onReceiveValue(GameUserInfo value) {
        onQqUserInfoReceived(value);

    }
}
