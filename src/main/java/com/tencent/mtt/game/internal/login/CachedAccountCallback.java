/*
 * Turns the cached-account JSON from the host into a GameUserInfo and hands it to a wrapped
 * GameUserInfo callback. Before logging, it copies the JSON and replaces "token" with asterisks,
 * so the token is not written to the log. Only a "result" of 0 produces a user; any other or
 * missing result, or a null input, delivers null.
 */
package com.tencent.mtt.game.internal.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class CachedAccountCallback implements ValueCallback<JSONObject> {

    final ValueCallback<GameUserInfo> delegate;

    CachedAccountCallback(ValueCallback<GameUserInfo> delegate) {
        this.delegate = delegate;
    }

    public void onCachedAccountReceived(JSONObject result) {
        JSONObject logged = result;
        if (result != null && result.has("token")) {
            // keep the token out of the log
            try {
                // The copy is masked instead of the original because the original still supplies
                // the real token below; if the copy fails, null is logged.
                logged = new JSONObject(result.toString());
                logged.put("token", "***");
            } catch (JSONException e) {
                logged = null;
            }
        }
        GameLog.log(GameLoginUtils.TAG, "getCachedAccountInfo.onReceiveValue:" + logged);
        GameUserInfo userInfo = null;
        // A missing "result" reads as -2, so it counts as a failure.
        if (result != null && result.optInt("result", -2) == 0) {
            userInfo = new GameUserInfo();
            // "accountType" is preferred; "loginType" is used only when accountType is missing or
            // negative. qbOpenId and valid are not filled from this JSON.
            userInfo.type = result.optInt("accountType", -1);
            if (userInfo.type < 0) {
                userInfo.type = result.optInt("loginType", -1);
            }
            userInfo.tencentUin = result.optString("uin");
            userInfo.tencentToken = result.optString("token");
            userInfo.avatarUrl = result.optString("avatar");
            userInfo.nickName = result.optString("nickName");
            userInfo.qbId = result.optString("qbid");
        }
        delegate.onReceiveValue(userInfo);
    }

    @Override
    public void onReceiveValue(JSONObject value) {
        onCachedAccountReceived(value);
    }

}
