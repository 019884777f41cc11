/*
 * Implements the game player service by logging each request and forwarding it to the login,
 * friend, payment and sharing helpers along with the host client. It keeps the running game's
 * start info, set by onGameStart, and passes it to friends, login, pay and refresh-token calls.
 * Before onGameStart runs, startInfo is null. When the start info marks a sandbox environment
 * (sandboxEnv 1), login, pay and game start show a toast.
 */
package com.tencent.mtt.game.internal.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.AccountFriendManager;
import com.tencent.mtt.game.internal.login.GameAccountManager;
import com.tencent.mtt.game.internal.login.GameLoginUtils;
import com.tencent.mtt.game.internal.session.pay.GamePayHelper;
import com.tencent.mtt.game.internal.share.shortcut.GameSharing;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayerServiceImpl
        implements IGamePlayerDefaultService, IGamePlayerService {

    private Context context;

    private IGamePlayerDefaultServiceClient client;

    private GameStartInfo startInfo;

    public GamePlayerServiceImpl(Context context, IGamePlayerDefaultServiceClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public boolean canCreateShortcut() {
        // A null host client means the feature is unavailable, so false is returned instead of
        // calling through.
        return client == null ? false : client.canCreateShortcut();
    }

    @Override
    public boolean canVisitUserCenter() {
        return client == null ? false : client.canVisitUserCenter();
    }

    @Override
    public void doCreateShortCut(String pCallbackString, Bitmap iconBitmap,
            ValueCallback callback, String event) {
        Log.d("QBGamePlayerService", "onCreateShortCut:" + event);
        GameSharing.createShortcut(context, client, pCallbackString, iconBitmap, callback, event);

    }

    @Override
    public void doGetAvailableLoginType(String frontGame, ValueCallback callback, String args) {
        Log.d("QBGamePlayerService", "doGetAvailableLoginType: " + args);
        GameLoginUtils.doGetAvailableLoginType(context, client, frontGame, callback, args);
    }

    @Override
    public void doGetFriendIds(String gameAppId, String frontGame, String qbOpenId, String qbOpenKey,
            ValueCallback callback, String event) {
        Log.d("QBGamePlayerService", "doGetFriendIds:" + event);
        // Friend lookups go through the shared AccountFriendManager singleton, which merges
        // concurrent requests for the same qbOpenId.
        AccountFriendManager.getInstance().fetchGameFriends(gameAppId, qbOpenId, qbOpenKey, client,
                callback, startInfo);
    }

    @Override
    public void doGetUserInfo(String frontGame, String qbOpenId, String qbOpenKey, ValueCallback callback, String eventId) {
        Log.d("QBGamePlayerService", "doGetUserInfo: " + eventId);
        GameLoginUtils.getUserInfo(client, frontGame, qbOpenId, qbOpenKey, callback, eventId);
    }

    @Override
    public void doLogin(String frontGame, String pQBGameappId, String pQBOpenKey, String pCallbackString,
            ValueCallback callback, String event) {
        Log.d("QBGamePlayerService", "doLogin:" + event);
        // The null check matters because startInfo stays null until onGameStart has run.
        if (startInfo != null && startInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }
        GameLoginUtils.doLogin(context, client, frontGame, pQBGameappId, pQBOpenKey, pCallbackString,
                callback, event, startInfo);
    }

    @Override
    public void doLogout(String gameAppId, String qbOpenId, String callbackGame, ValueCallback callback,
            String event) {
        Log.d("QBGamePlayerService", "doLogout:" + event);
        // The event string is parsed as JSON; if it is not valid JSON, an empty object is passed
        // on so the logout still goes ahead.
        JSONObject payload = null;
        try {
            payload = new JSONObject(event);
        } catch (JSONException e) {
            payload = new JSONObject();
            e.printStackTrace();
        }
        GameLoginUtils.doLogout(payload, callback);
    }

    @Override
    public void doPay(String gameAppId, String qbOpenId, String qbOpenKey, String frontGame, String payInfoString,
            String pCallbackString, int count, long amount, String productId, ValueCallback callback,
            String source) {
        Log.d("QBGamePlayerService", "doPay " + source);

        if (startInfo != null && startInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }
        GamePayHelper.doPay(client, context,
                gameAppId, qbOpenId, qbOpenKey, frontGame, payInfoString,
                pCallbackString, count, amount, productId, callback, source, startInfo);
    }

    @Override
    public void doRefreshToken(String frontGame, String gameAppId, String qbOpenId, ValueCallback callback,
            String event) {
        Log.d("QBGamePlayerService", "doRefreshToken: " + event);
        // A token refresh is handled by starting the login flow for the given game and openId.
        GameLoginUtils.startLogin(client, frontGame, gameAppId, qbOpenId, callback, event, startInfo);
    }

    @Override
    public void doShare(String frontGame, String platform, String picUrl, String content, String jumpUrl,
            String extraInfoString, int shareCount, ValueCallback callback,
            String event) {
        Log.d("QBGamePlayerService", "doShare: " + event);
        GameSharing.share(context, client, frontGame, platform, picUrl, content, jumpUrl, extraInfoString,
                shareCount, callback, event);
    }

    @Override
    public IGamePlayerDefaultServiceClient getClientInHost() {
        return client;
    }

    @Override
    public GameUserInfo getGameAuthInfo(String pGameappId) {
        // Looks up the stored account by game app id; the result may be null when no account is
        // stored for that game.
        return GameAccountManager.getInstance().getUserInfoByGameId(pGameappId);
    }

    @Override
    public GameStartInfo getRunningGameInfo() {
        return startInfo;
    }

    @Override
    public boolean isGameShortcutExist(String pGameId) {
        return client == null ? false : client.isGameShortcutExist(pGameId);
    }

    @Override
    public void onGameStart(GameStartInfo info) {
        // A null info is replaced by a new GameStartInfo, so after this call startInfo is never
        // null.
        if (info != null) {
            startInfo = info;
        } else {
            startInfo = new GameStartInfo();
        }

        if (startInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }

    }

}
