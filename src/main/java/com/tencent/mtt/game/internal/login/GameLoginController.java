/*
 * Drives a game account login through a chain of asynchronous steps that all report back into this
 * controller's package-private fields. startLogin records a trigger statistic and the start time,
 * then either takes the fresh-login path or asks GameLoginUtils for cached account data;
 * loginWithCache performs the host login through LoginValueCallback or reuses a cached user. Once
 * the user is known, a missing qbId is fetched through WupLoginCallback before loginGameCenter
 * hands off to GameLoginGameCenterController, whose callback settles the outcome. setServiceClient
 * and setLoginCallback must be called before startLogin, since both fields are dereferenced
 * without null checks.
 */
package com.tencent.mtt.game.internal.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mtt.game.base.wup.GameEventStatus;
import com.tencent.mtt.game.base.wup.RefreshAuthInfo;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

public class GameLoginController extends BaseLoginProxy
{
    IGamePlayerDefaultServiceClient serviceClient;
    private LoginResultListener loginCallback;
    LoginData.LoginRequest loginRequest = new LoginData.LoginRequest();

    /**
     * Set by startLogin; every callback subtracts it from the current time to get the elapsed
     * login time sent with statistics.
     */
    long loginStartTime = -1;
    /**
     * Filled in by LoginValueCallback and WupLoginCallback, or replaced by a cached user in
     * loginWithCache; later stages read uin, token and qbId from it.
     */
    GameUserInfo userInfo = new GameUserInfo();
    /**
     * Only ever set to true, by GameCenterLoginCallback and WupLoginCallback, so it limits this
     * controller to a single automatic retry across both.
     */
    boolean reloginStarted;
    /**
     * Once true, loginWithCache ignores any cached user and always calls doLogin.
     */
    boolean forceRelogin;

    public GameLoginController(Context context)
    {
        super(context);
    }

    /**
     * Takes the fresh path when a relogin is requested, no user is given, or forceRelogin is set.
     * Otherwise the given user replaces the field, and an empty qbId decides whether fetchQBId
     * must run before the game-center step.
     */
    void loginWithCache(GameUserInfo userInfo)
    {
        if (loginRequest.relogin || (userInfo == null) || forceRelogin)
        {
            GameLog.log("GameLoginController", "doLogin without Cache. shouldForceRelogin:" + forceRelogin);
            // Loading is hidden while the host login runs; LoginValueCallback shows it again when
            // the response arrives.
            postHideLoading();
            serviceClient.doLogin(loginRequest.appId, new LoginValueCallback(this));
        } else
        {
            GameLog.log("GameLoginController", "doLogin with Cache: " + userInfo);
            //使用存储的用户信息
            this.userInfo = userInfo;
            if (TextUtils.isEmpty(this.userInfo.qbId))
                fetchQBId();
            else
            {
                long loginUseTime = System.currentTimeMillis() - loginStartTime;
                GameStatEventInfo tEventInfo = GameStatEventInfo.createSuccessStatEvent(2,
                        "uin:" + this.userInfo.tencentUin, 1, loginUseTime);
                // appId "wx" is tagged as login type 1 and every other id as 0; appId must be
                // non-null or equals throws.
                tEventInfo.loginType = loginRequest.appId.equals("wx") ? 1 : 0;
                GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);

                loginGameCenter();
            }
        }
    }


    private void notifyLoginResult(LoginData.LoginResult result)
    {
        GameLog.log("GameLoginController", "callbackLoginResult: " + result);
        // loginCallback must have been set through setLoginCallback; it is called without a null
        // check.
        loginCallback.onLoginResult(result);
    }

    @Override
    protected void startLogin()
    {
        GameLog.log("GameLoginController", "doLogin shouldForceRelogin:" + forceRelogin);

        GameStatEventInfo tEventInfo = GameStatEventInfo.createTriggerStatEvent(2);
        tEventInfo.loginType = loginRequest.appId.equals("wx") ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(tEventInfo);

        loginStartTime = System.currentTimeMillis();

        GameUserInfo cachedUserInfo = GameAccountManager.getInstance().getUserInfoByGameId(loginRequest.gameId);
        // The local array shadows the userInfo field and is handed to ServiceLoginCallback; its
        // slot starts as null.
        GameUserInfo[] userInfo = new GameUserInfo[]{null};

        if (cachedUserInfo != null && cachedUserInfo.valid == 1)
        {
            // a valid cached account still goes through a fresh login
            loginRequest.relogin = true;
            // userInfo[0] is still null here, so loginWithCache takes the doLogin path on both
            // counts.
            loginWithCache(userInfo[0]);
        } else
        {
            GameLoginUtils.getCachedAccountInfo(loginRequest.appId, serviceClient, new ServiceLoginCallback(this, userInfo));
        }
    }

    void notifyLoginError(int errorCode, String message, int sResult)
    {
        // sResult only reaches the log; the listener receives just errorCode and message.
        GameLog.log("GameLoginController", "callbackLoginResult: ret:" + errorCode
                + " msg:" + message + " sResult:" + sResult);
        loginCallback.onLoginResult(new LoginData.LoginResult(errorCode, message));
    }

    public void setServiceClient(IGamePlayerDefaultServiceClient serviceClient)
    {
        GameLog.log("GameLoginController", "setServiceClient");
        this.serviceClient = serviceClient;
    }

    public void setLoginRequest(LoginData.LoginRequest data)
    {
        GameLog.log("GameLoginController", "setLoginRequestData: " + data);
        this.loginRequest = data;
    }

    public void setLoginCallback(LoginResultListener cb)
    {
        this.loginCallback = cb;
    }

    @Override
    protected boolean doLoginWork(Object value)
    {
        GameLog.log("GameLoginController", "doSaveLoginData: " + value);
        // value must be a LoginData.LoginResult or the cast throws. The user is saved under
        // result.key, loginCallback is told first, then account listeners, and only then is the
        // account marked logged in; the method always returns true.
        LoginData.LoginResult result = (LoginData.LoginResult) value;
        userInfo.qbOpenId = result.qbOpenId;
        GameAccountManager.getInstance().saveLoginInfo(result.key, userInfo);
        notifyLoginResult((LoginData.LoginResult) value);
        GameAccountManager.getInstance().notifyListeners(userInfo.qbId, userInfo.qbOpenId, userInfo.nickName);
        GameAccountManager.getInstance().setLoggedIn(true);
        return true;
    }

    void fetchQBId()
    {
        GameLog.log("GameLoginController", "doGetQBId");

        // Built from the current userInfo, so uin and token must already be filled in; the reply
        // arrives in WupLoginCallback, which continues to loginGameCenter or reports a failure.
        GameEventStatus wupReq = new GameEventStatus();
        wupReq.tencentUin = userInfo.tencentUin;
        wupReq.appId = loginRequest.appId;
        wupReq.authInfo = new RefreshAuthInfo();
        wupReq.authInfo.appId = serviceClient.getHostAppId(loginRequest.appId);
        wupReq.authInfo.token = userInfo.tencentToken;
        wupReq.authInfo.tokenType = userInfo.getMainTokenType();

        GameLog.log("GameLoginController", "doGetQBId wupReq: " + String.format("id:%s appid:%s", wupReq.tencentUin, wupReq.authInfo.appId));
        GameSdkDispatcher.dispatchEventStatus(wupReq, new WupLoginCallback(this));
    }

    void loginGameCenter()
    {
        GameLog.log("GameLoginController", "doLoginGameCenter");
        // A new game-center controller is created on each call, built from the current userInfo
        // and the request's game-center form.
        GameLoginGameCenterController gameCenterController = new GameLoginGameCenterController(context, userInfo, loginRequest.forGameCenter());
        gameCenterController.setServiceClient(serviceClient);
        gameCenterController.setLoginCallback(new GameCenterLoginCallback(this));
        gameCenterController.login();
    }

    @Override
    protected void cancelLogin()
    {
        GameLog.log("GameLoginController", "doCancelLogin");
        // Goes straight to the listener as RET_CANCEL; no statistics event is recorded here.
        notifyLoginError(GameResultCode.RET_CANCEL, "Canceled.", -7643123);
    }

    public interface LoginResultListener
    {
        void onLoginResult(LoginData.LoginResult result);
    }
}
