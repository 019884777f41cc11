/*
 * Static helpers that carry out the player service's login calls on top of
 * IGamePlayerDefaultServiceClient and hand every result to a ValueCallback. Available login types
 * are found either from the host package name or by two parallel cached-account lookups, joined by
 * CompletionCounter before ResultDispatcher delivers the list. Login itself runs through
 * GameLoginController, and token refresh through GameAccountTokenRefreshManager. User info and
 * logout read or change the state of GameAccountManager.
 */
package com.tencent.mtt.game.internal.login;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 IGamePlayerDefaultServiceClient 实现登录相关的工具方法
 */
public class GameLoginUtils {
    static String TAG = "QBGameLoginUtils";

    // 计数归零时执行回调
    static class CompletionCounter {
        private AtomicInteger counter = null;
        private Runnable callback = null;

        public CompletionCounter(int num, Runnable cb) {
            counter = new AtomicInteger(num);
            callback = cb;
        }

        public void countDown() {
            if (counter.addAndGet(-1) == 0) {
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    /**
     * 获取支持的登录方式
     * @param appId
     * @param callback
     * @param rawJson
     */
    public static void doGetAvailableLoginType(final Context context, final IGamePlayerDefaultServiceClient serviceClient, final String appId, final ValueCallback callback, final String rawJson) {
        GameLog.log(TAG, "doGetAvailableLoginType " + String.format("appid:%s rawJson:%s", appId, rawJson));

        // Single-element holders that are passed to the lookup callbacks.
        final GameUserInfo[] wxInfo = new GameUserInfo[1];
        wxInfo[0] = null;
        final GameUserInfo[] qqInfo = new GameUserInfo[1];
        qqInfo[0] = null;
        // Synchronized because both lookup callbacks share this list and the dispatcher reads it.
        final List<IGamePlayerService.LoginType> allTypes = Collections.synchronizedList(new ArrayList<IGamePlayerService.LoginType>());
        // Passed to CompletionCounter in the general case, so one ResultDispatcher serves both the
        // early exit and the joined lookups.
        ResultDispatcher earlyExitDispatcher = new ResultDispatcher(allTypes, callback);

        String packageName = context.getApplicationContext().getPackageName();
        if ("com.tencent.mobileqq".equalsIgnoreCase(packageName)) {
            allTypes.add(new IGamePlayerService.LoginType("qq"));
            earlyExitDispatcher.run();
        } else if ("com.tencent.mm".equalsIgnoreCase(packageName)) {
            allTypes.add(new IGamePlayerService.LoginType("wx"));
            earlyExitDispatcher.run();
        } else {
            CompletionCounter completionCounter = new CompletionCounter(2, earlyExitDispatcher);
            // The current account for this game is passed to both lookup callbacks.
            GameUserInfo account = GameAccountManager.getInstance().getUserInfoByGameId(appId);
            String wxAppId = serviceClient.getHostAppId("wx");
            // A login type without a host app id counts down at once, so the counter still reaches
            // zero. Example: no WeChat id leaves the count at 1, waiting only on the QQ lookup.
            if (!TextUtils.isEmpty(wxAppId)) {
                WxLoginTypeCallback getWxCachedAccountInfoCallback
                        = new WxLoginTypeCallback(wxInfo, account, allTypes, completionCounter);

                getCachedAccountInfo("wx", serviceClient, getWxCachedAccountInfoCallback);
            } else {
                completionCounter.countDown();
            }

            String qqAppId = serviceClient.getHostAppId("qq");
            if (!TextUtils.isEmpty(qqAppId)) {
                QqLoginTypeCallback getQqCachedAccountInfoCallback
                        = new QqLoginTypeCallback(qqInfo, account, allTypes, completionCounter);

                getCachedAccountInfo("qq", serviceClient, getQqCachedAccountInfoCallback);
            } else {
                completionCounter.countDown();
            }
        }
    }


    /**
     * 登录接口
     *  1. 解析 rawJson 为 LoginRequest，并设置 GameStartInfo
     *  2. 使用 GameLoginController 完成登录
     *
     * @param loginType
     * @param license
     * @param guid
     * @param callback
     * @param rawJson
     */
    public static void doLogin(
            final Context ctx,
            final IGamePlayerDefaultServiceClient serviceClient,
            final String license, final String guid,
            final String loginType, final String nickName,
            final ValueCallback callback,
            final String rawJson, final GameStartInfo startInfo) {
        GameLog.log(TAG, "doLogin: " + rawJson);

        // Without a callback no login is started at all; malformed rawJson ends the login failed.
        if (callback != null) {
            try {
                JSONObject data = new JSONObject(rawJson);
                LoginData.LoginRequest requestData = new LoginData.LoginRequest(data);
                requestData.startInfo = startInfo;
                // A new controller is made for every call and is fully configured before
                // startQuickLogin, so results reach the caller through LoginCallbackWrapper.
                GameLoginController loginController = new GameLoginController(ctx);
                loginController.setLoginRequest(requestData);
                loginController.setServiceClient(serviceClient);
                loginController.setLoginCallback(new LoginCallbackWrapper(callback));
                loginController.startQuickLogin();
            } catch (JSONException jsonExcetion) {
                jsonExcetion.printStackTrace();
                // The failure result carries only the code and message. The other fields are empty
                // or 0.
                callback.onReceiveValue(new IGamePlayerService.LoginResult(GameResultCode.RET_FAILED,
                        "invalid login request", "", "", "", "", 0L, "", ""));
            }
        }
    }

    /**
     * 获取 token
     * @param loginType
     * @param callback
     */
    public static void getToken(final IGamePlayerDefaultServiceClient serviceClient, final String loginType, final String appId, final ValueCallback callback) {
        GameLog.log(TAG, "getToken loginType:" + loginType);
        // GetTokenCallback wraps the caller's callback before the service client's result reaches
        // it.
        serviceClient.getToken(loginType, appId, new GetTokenCallback(callback));
    }


    /**
     * 获取用户信息
     * @param appid
     * @param loginType
     * @param guid
     * @param callback
     * @param rawJson
     */
    public static void getUserInfo(final IGamePlayerDefaultServiceClient serviceClient,final String appid, final String loginType, final String guid, final ValueCallback callback, final String rawJson) {
        // Answers from the locally stored account only, without asking the service client. The
        // callback must not be null, since both branches call it.
        GameUserInfo account = GameAccountManager.getInstance().getUserInfoByGameId(appid);
        if (account == null) {
            callback.onReceiveValue(new IGamePlayerService.UserInfoResult(GameResultCode.RET_FAILED, "account info is empty", null));
        } else {
            IGamePlayerService.UserInfoData userInfoData = new IGamePlayerService.UserInfoData();

            userInfoData.nickName = account.nickName;
            userInfoData.avatarUrl = account.avatarUrl;
            //以下字段始终返回空字符串
            userInfoData.city = "";
            userInfoData.country = "";
            userInfoData.language = "";
            userInfoData.province = "";
            userInfoData.sex = "";
            callback.onReceiveValue(new IGamePlayerService.UserInfoResult(GameResultCode.RET_SUCCESS, "success", userInfoData));
        }
    }

    /**
     * 拉起登录，拉取 token
     * @param loginType
     * @param appId
     * @param state
     * @param callback
     * @param rawJson
     * @param startInfo
     */
    public static void startLogin(final IGamePlayerDefaultServiceClient serviceClient, final String loginType, final String appId, final String state, final ValueCallback callback, final String rawJson, final GameStartInfo startInfo) {
        // Delegates to the GameAccountTokenRefreshManager singleton, which receives the caller's
        // callback and start info.
        final GameAccountTokenRefreshManager accountMgr = GameAccountTokenRefreshManager.getInstance();
        accountMgr.refreshToken(loginType, appId, state, callback, serviceClient, startInfo);
    }

    public static void getCachedAccountInfo(final String loginType, final IGamePlayerDefaultServiceClient serviceClient, final ValueCallback callback) {
        GameLog.log(TAG, "getCachedAccountInfo loginType:" + loginType);
        // CachedAccountCallback wraps the caller's callback before the lookup result reaches it.
        serviceClient.getExistAccount(loginType, new CachedAccountCallback(callback));
    }

    /**
     * Needs an "appid" key. Without it, the JSONException is printed, the callback is not called
     * and the logged-in state stays as it was.
     */
    public static void doLogout(JSONObject requestData, ValueCallback callback) {
        try {
            String appId = requestData.getString("appid");
            GameAccountManager.getInstance().logout(appId);

            if (callback != null) {
                // The caller gets success before the logged-in flag is cleared and listeners are
                // told with null values.
                callback.onReceiveValue(new IGamePlayerService.LogoutResult(GameResultCode.RET_SUCCESS, "logout succeed"));
            }
            GameAccountManager.getInstance().setLoggedIn(false);
            GameAccountManager.getInstance().notifyListeners(null, null, null);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
    }
}
