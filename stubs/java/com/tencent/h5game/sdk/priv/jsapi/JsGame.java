/* Stand-in for the Tencent H5 game SDK (not served): the "gameplayer" JS API of the game page. Each action
 * goes to the game player's web view client; an answer goes back to the page under the call's callback id. */
package com.tencent.h5game.sdk.priv.jsapi;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.impl.webview.BaseWebView;
import com.tencent.mtt.game.base.impl.webview.jsapi.MockX5JsBridge;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;

import org.json.JSONObject;

public class JsGame implements MockX5JsBridge.IJsImpl {

    private BaseWebView mWebView;
    private IGamePlayerWebViewClient mClient;

    public JsGame(BaseWebView webView, IGamePlayerWebViewClient client) {
        mWebView = webView;
        mClient = client;
    }

    private ValueCallback answer(final String callbackId) {
        return new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                if (mWebView != null && callbackId != null) {
                    JSONObject data = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                    mWebView.callbackToJs(callbackId, data, false, false);
                }
            }
        };
    }

    /** Returns the action's immediate result for the page (only "getValue" has one), else null. */
    @Override
    public String exec(String action, String callbackId, JSONObject data) {
        if (mClient == null || action == null) {
            return null;
        }
        if (data == null) {
            data = new JSONObject();
        }
        if ("login".equals(action)) {
            mClient.doLogin(data, answer(callbackId));
        } else if ("logout".equals(action)) {
            mClient.doLogout(data, answer(callbackId));
        } else if ("refreshToken".equals(action)) {
            mClient.doRefreshToken(data, answer(callbackId));
        } else if ("pay".equals(action)) {
            mClient.doPay(data, answer(callbackId));
        } else if ("share".equals(action)) {
            mClient.doShare(data, answer(callbackId));
        } else if ("getUserInfo".equals(action)) {
            mClient.doGetUserInfo(data, answer(callbackId));
        } else if ("getGameFriends".equals(action)) {
            mClient.doGetFriendIds(data, answer(callbackId));
        } else if ("getAvailableLoginType".equals(action)) {
            mClient.doGetAvailableLoginType(data, answer(callbackId));
        } else if ("sendToDesktop".equals(action)) {
            mClient.doCreateShortCut(data, answer(callbackId));
        } else if ("openTopicCircle".equals(action)) {
            mClient.doOpenTopicCircle(data, answer(callbackId));
        } else if ("showAd".equals(action)) {
            mClient.doShowAd(data, answer(callbackId));
        } else if ("showMoreGame".equals(action)) {
            mClient.doShowMoreGame(data, answer(callbackId));
        } else if ("sendMsg".equals(action)) {
            mClient.doSendMsg(data);
        } else if ("exit".equals(action)) {
            mClient.doExit();
        } else if ("getValue".equals(action)) {
            Object value = mClient.getValue(data.optString("key"));
            return value == null ? null : String.valueOf(value);
        }
        return null;
    }

    @Override
    public void destroy() {
        mWebView = null;
        mClient = null;
    }
}
