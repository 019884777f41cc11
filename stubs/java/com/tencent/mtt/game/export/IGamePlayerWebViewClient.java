/* Stand-in for the H5 game SDK game web view client (Tencent, not served): page events of the game
 * web view and the game page's calls into the player. */
package com.tencent.mtt.game.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import org.json.JSONObject;

import java.io.File;

public interface IGamePlayerWebViewClient {

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(String url, int errorCode);

    void onPageReload();

    void onInvalidGameUrl();

    void onGameInit(String params);

    File loadResource(String url, String gameId);

    void preloadResources(Context context, String gameId, String url, boolean force, ValueCallback callback);

    Object getValue(String key);

    void doExit();

    void doSendMsg(JSONObject msg);

    void doLogin(JSONObject args, ValueCallback callback);

    void doLogout(JSONObject args, ValueCallback callback);

    void doRefreshToken(JSONObject args, ValueCallback callback);

    void doGetUserInfo(JSONObject args, ValueCallback callback);

    void doGetFriendIds(JSONObject args, ValueCallback callback);

    void doGetAvailableLoginType(JSONObject args, ValueCallback callback);

    void doPay(JSONObject args, ValueCallback callback);

    void doShare(JSONObject args, ValueCallback callback);

    void doCreateShortCut(JSONObject args, ValueCallback callback);

    void doOpenTopicCircle(JSONObject args, ValueCallback callback);

    void doShowAd(JSONObject args, ValueCallback callback);

    void doShowMoreGame(JSONObject args, ValueCallback callback);
}
