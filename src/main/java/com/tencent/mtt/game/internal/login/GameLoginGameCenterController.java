/*
 * Logs the user into the game center and reports the outcome once per attempt. login() turns the
 * request data and the cached account info into a GameEventInfo and hands it to GameSdkDispatcher,
 * with this controller as the callback. The success and plain error callbacks go through
 * onLoginGameCenterFinish. handleLoginError deals with return codes: on code 11 it refreshes the
 * token once, through TokenRefreshCallback, which writes the shared package-private fields and
 * calls loginGameCenter again. Every outcome goes to the registered LoginCallback and to
 * GamePlayerStatistics, so setServiceClient and setLoginCallback belong before login().
 */
package com.tencent.mtt.game.internal.login;

import android.content.Context;

import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.base.wup.GameEventInfo;
import com.tencent.mtt.game.base.wup.GameLoginResult;
import com.tencent.mtt.game.base.wup.RefreshAuthInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.model.LoginTokenRequest;
import com.tencent.mtt.game.internal.login.model.LoginWupResponse;

/**
 *  负责登录游戏中心
 */
public class GameLoginGameCenterController implements GameCallback<GameEventInfo, GameLoginResult> {
    /**
     * Used only to show the sandbox toast in loginGameCenter.
     */
    private Context context;

    /**
     * Replaced by the constructor argument when that is non-null, so later code reads fields of
     * accountInfo without a null check.
     */
    GameUserInfo accountInfo = new GameUserInfo();
    /**
     * Supplies appId, channel, signature, extraData and startInfo for the request. appId is also
     * the key every statistics event is filed under.
     */
    LoginData.LoginRequest requestData = new LoginData.LoginRequest();
    /**
     * False on the first attempt. TokenRefreshCallback sets it after a successful token refresh,
     * so a second code 11 ends the login instead of refreshing again. It also picks 4 instead of 3
     * in the statistics events.
     */
    boolean isRelogin;
    /**
     * Set in login(). Every statistics event reports the time elapsed since this value, including
     * events from TokenRefreshCallback.
     */
    long startTime;

    /**
     * Supplies the host app id per login type and performs the token refresh. When it is null, the
     * request carries an empty token appId.
     */
    private IGamePlayerDefaultServiceClient defaultServiceClient;

    public GameLoginGameCenterController(Context ctx, GameUserInfo userData, LoginData.LoginRequest data) {
        context = ctx;

        if (userData != null) {
            accountInfo = userData;
        }
        if (data != null) {
            requestData = data;
        }
    }

    /**
     * Copies the identity fields from the token request, then fills openChannelId from the start
     * info channel ("" when either the request data or its startInfo is null), then adds a
     * RefreshAuthInfo built from the current account token.
     */
    private GameEventInfo buildLoginWupRequest(LoginTokenRequest loginTokenRequest) {
        GameLog.log("GameLoginGameCenterController", "getLoginGameCenterWupRequest: " + loginTokenRequest);

        GameEventInfo requestData = new GameEventInfo();
        requestData.openId = loginTokenRequest.openId;
        requestData.channel = loginTokenRequest.channel;
        requestData.appId = loginTokenRequest.appId;
        requestData.uin = loginTokenRequest.uin;
        requestData.qbId = loginTokenRequest.qbId;
        requestData.extraData = loginTokenRequest.extraData;
        requestData.sessionKey = loginTokenRequest.sessionKey;
        // The local requestData shadows the field, so "this." is needed here to read the login
        // request.
        if(this.requestData!=null && this.requestData.startInfo!=null)
        {
            requestData.openChannelId = this.requestData.startInfo.ch;
        }
        else
        {
            requestData.openChannelId = "";
        }
        GameLog.log("GameLoginGameCenterController","getLoginGameCenterWupRequest Openchid:"+requestData.openChannelId);
        requestData.tokenInfo = new RefreshAuthInfo();

        requestData.tokenInfo.tokenType = accountInfo.getMainTokenType();
        requestData.tokenInfo.token = accountInfo.tencentToken;
        // The host app id is looked up by the account's login type string, so WeChat and QQ
        // accounts get different ids.
        requestData.tokenInfo.appId = (defaultServiceClient != null) ? defaultServiceClient.getHostAppId(accountInfo.getLoginTypeString()): "";
        // Token 本身不写入日志
        GameLog.log("GameLoginGameCenterController","getLoginGameCenterWupRequest req:"+String.format("stTokenInfo.iTokenType:%s stTokenInfo.sToken%s stTokenInfo.sAppID:%s",requestData.tokenInfo.tokenType,"***",requestData.tokenInfo.appId));

        return requestData;
    }

    /**
     * A null response means failure: both error callbacks pass null, while onRequestSuccess always
     * passes a wrapped result.
     */
    private void onLoginGameCenterFinish(LoginWupResponse loginGameCenterResponse) {
        GameLog.log("GameLoginGameCenterController", "onLoginGameCenterFinish " + loginGameCenterResponse);
        if (loginGameCenterResponse != null) {
            // openId and the keys and tokens come from the server response. Nickname, avatar and
            // qbId come from the cached account, and appId comes from the request.
            onLoginFinish(new LoginData.LoginResult(GameResultCode.RET_SUCCESS, "",
                    loginGameCenterResponse.openId, accountInfo.nickName,
                    accountInfo.avatarUrl, loginGameCenterResponse.openKey,
                    loginGameCenterResponse.accessToken, loginGameCenterResponse.refreshToken,
                    accountInfo.qbId, requestData.appId, loginGameCenterResponse.extraInfo));
            // The failure branch passes the same 3 and relogin flag values, plus code 401.
            GameStatEventInfo info = GameStatEventInfo.createSuccessStatEvent(3, isRelogin ? 4 : 3, System.currentTimeMillis() - startTime);
            info.loginType = accountInfo.isWXAccount() ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);
        } else {

            onLoginFinish(new LoginData.LoginResult(GameResultCode.RET_FAILED, "Login GameCenter Failed"));

            GameStatEventInfo info = GameStatEventInfo.createErrorStatEvent(3, 401, isRelogin ? 4 : 3, System.currentTimeMillis() - startTime);
            info.loginType = accountInfo.isWXAccount() ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);
        }
    }

    /**
     * Records the start of the token check, then asks the service client for a new token.
     * TokenRefreshCallback either retries loginGameCenter or ends the login with RET_NEED_RELOGIN.
     */
    private void refreshTokenAndRelogin() {
        GameLog.log("GameLoginGameCenterController", "refreshTokenAndRelogin");

        // 统计点：Token 校验结果
        GameStatEventInfo info = new GameStatEventInfo();
        info.eventType = 3;
        info.eventResult = 4;
        info.phase = 1;
        info.loginType = accountInfo.isWXAccount() ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);

        // Needs a non-null service client from setServiceClient, because it is dereferenced here
        // without a check.
        defaultServiceClient.refreshToken(accountInfo.getLoginTypeString(), accountInfo.tencentUin, new TokenRefreshCallback(this));
    }

    /**
     * 开始登录流程：登录游戏中心，登录结果通过 LoginCallback 分发
     */
    public void login() {
        GameLog.log("GameLoginGameCenterController", "login LoginRequestData:" + requestData + "\tAccountInfo:" + accountInfo);

        loginGameCenter();

        // 统计点：登录触发
        GameStatEventInfo info = GameStatEventInfo.createTriggerStatEvent(3);
        info.loginType = accountInfo.isWXAccount() ? 1 : 0;
        GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);

        // This is the base time for the elapsed durations in all later statistics events of this
        // controller.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onRequestError(GameEventInfo wup) {
        onLoginGameCenterFinish(null);
    }

    /**
     * retCode and msg are ignored here. The result is the same generic failure and 401 event as
     * onRequestError.
     */
    @Override
    public void onRequestErrorWithCode(GameEventInfo requestData, int retCode, String msg) {
        onLoginGameCenterFinish(null);
    }

    /**
     *   登录游戏中心成功
     */
    @Override
    public void onRequestSuccess(GameEventInfo data, GameLoginResult requestData) {
        // The parameter named requestData is actually the server's GameLoginResult. It is wrapped
        // so that onLoginGameCenterFinish reads openId, keys and tokens from one object.
        LoginWupResponse response = new LoginWupResponse(requestData);
        onLoginGameCenterFinish(response);
    }


    public void setServiceClient(IGamePlayerDefaultServiceClient client) {
        this.defaultServiceClient = client;
    }


    public interface LoginCallback {
        void onResult(LoginData.LoginResult data);
    }

    /**
     * When no callback is set, results are only logged.
     */
    private LoginCallback loginCallback;

    /**
     * Public so that TokenRefreshCallback can also end the login through it.
     */
    public void onLoginFinish(LoginData.LoginResult data) {
        GameLog.log("GameLoginGameCenterController", "onLoginFinish: data " + data);
        if (loginCallback != null) {
            loginCallback.onResult(data);
        }
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }


    /**
     * Package-private so that TokenRefreshCallback can rerun it after a refresh. It reads the
     * current accountInfo.tencentToken through buildLoginWupRequest, so a refreshed token is
     * picked up.
     */
    void loginGameCenter() {
        GameLog.log("GameLoginGameCenterController", "loginGameCenter isRelogin: " + isRelogin);

        LoginTokenRequest loginTokenRequest = new LoginTokenRequest (requestData.appId, requestData.channel, accountInfo.qbId, accountInfo.tencentUin, requestData.signature, requestData.extraData);
        GameEventInfo request = buildLoginWupRequest(loginTokenRequest);
        // The sandbox choice comes from the start info. The toast is shown only after the request
        // has been dispatched.
        boolean isSandBox = GameUtils.isSandbox(requestData.startInfo);
        GameSdkDispatcher.dispatchEventInfo(request, isSandBox, this);
        if(isSandBox)
        {
            GameUtils.postToast(context, "沙箱环境");
        }
    }

    /**
     * Example: the first attempt returns 11, so the token is refreshed. The refresh succeeds,
     * isRelogin becomes true and the login is retried. If the retry returns 11 again, the caller
     * gets RET_NEED_RELOGIN with a 405 event. Any other code ends at once with RET_FAILED and the
     * server message.
     */
    @Override
    public void handleLoginError(GameEventInfo data, int returnCode, String msg) {
        if (returnCode == 11) {
            if (!isRelogin) {
                refreshTokenAndRelogin();
            } else {
                onLoginFinish(new LoginData.LoginResult(GameResultCode.RET_NEED_RELOGIN, "Token Check And Refreshed, But Still Check Failed, Need Relogin"));
                GameStatEventInfo info = GameStatEventInfo.createErrorStatEvent(3, 405, returnCode, msg, isRelogin ? 4 : 3, System.currentTimeMillis() - startTime);
                info.loginType = accountInfo.isWXAccount() ? 1 : 0;
                GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);
            }
        } else {
            onLoginFinish(new LoginData.LoginResult(GameResultCode.RET_FAILED, msg));

            GameStatEventInfo info = GameStatEventInfo.createErrorStatEvent(3, 405, returnCode, msg, isRelogin ? 4 : 3, System.currentTimeMillis() - startTime);
            info.loginType = accountInfo.isWXAccount() ? 1 : 0;
            GamePlayerStatistics.getInstance().statGameQuality(info, requestData.appId);
        }
    }
}
