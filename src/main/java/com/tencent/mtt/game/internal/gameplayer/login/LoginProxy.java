/*
 * Forwards login, logout, token refresh, friend-list, login-type and user-info requests, given as
 * JSON, to an IGamePlayerService. Each method replaces a null JSON object with an empty one and
 * logs the call. If no service was given, it answers the callback at once with
 * RET_SERVICE_UNAVAILABLE and empty or null fields. Otherwise it reads named keys with optString
 * and passes them, together with the full JSON text, to the matching service call. Only logout and
 * refreshToken also update the open id registered with the statistics.
 */
package com.tencent.mtt.game.internal.gameplayer.login;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONObject;

public class LoginProxy {

    /**
     * Set once by the constructor; when it is null, every method takes the unavailable branch.
     */
    private IGamePlayerService service = null;

    public LoginProxy(IGamePlayerService service) {
        this.service = service;
    }

    /**
     * 授权登录
     *
     * @param jsonObject      JSON格式的参数
     * @param resultCallback 授权接口回调
     */
    public void login(JSONObject jsonObject, ValueCallback resultCallback) {
        // The empty object lets the optString calls below run with no null check; each missing key
        // yields an empty string.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "login");

        if (service == null) {
            // resultCallback is called without a null check, so it must be non-null whenever the
            // service is missing.
            resultCallback.onReceiveValue(new IGamePlayerService.LoginResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", "", "", "", "", 0L, "", ""));
        } else {
            String appId = jsonObject.optString("appid");
            String appSig = jsonObject.optString("appsig");
            String appSigData = jsonObject.optString("appsigData");
            String loginType = jsonObject.optString("loginType");
            // The whole JSON text goes along with the extracted fields, so keys not read here
            // still reach the service.
            service.doLogin(appId, appSig, appSigData, loginType, resultCallback, jsonObject.toString());
        }
    }

    /**
     * 登出
     *
     * @param jsonObject
     * @param resultCallback
     */
    public void logout(JSONObject jsonObject, ValueCallback resultCallback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "logout: jsonStr: " + jsonObject);

        if (service == null) {
            resultCallback.onReceiveValue(new IGamePlayerService.LogoutResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available"));
        } else {
            String appId = jsonObject.optString("appid");
            String qbOpenId = jsonObject.optString("qbopenid");
            // With no loginType key, logout uses "all" rather than the empty string the other
            // fields fall back to.
            String loginType = jsonObject.optString("loginType", "all");
            service.doLogout(appId, qbOpenId, loginType, resultCallback, jsonObject.toString());
            // Deregistration follows the doLogout call directly and does not wait for the result
            // given to the callback.
            GamePlayerStatistics.getInstance().deregisterQbOpenId();
        }
    }

    /**
     * 刷新Token
     *
     * @param jsonObject
     * @param resultCallback
     */
    public void refreshToken(JSONObject jsonObject, ValueCallback resultCallback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "refreshToken");

        if (service == null) {
            resultCallback.onReceiveValue(new IGamePlayerService.RefreshTokenResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", "", 0L, ""));
        } else {
            String appId = jsonObject.optString("appid");
            String refreshToken = jsonObject.optString("refreshToken");
            String qbOpenId = jsonObject.optString("qbopenid");
            service.doRefreshToken(appId, refreshToken, qbOpenId, resultCallback, jsonObject.toString());
            // The open id is registered even when the key is absent; in that case the empty string
            // is registered.
            GamePlayerStatistics.getInstance().registerQbOpenId(qbOpenId);
        }
    }

    /**
     * 获取游戏好友列表
     *
     * @param jsonObject
     * @param resultCallback
     */
    public void getGameFriends(JSONObject jsonObject, ValueCallback resultCallback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "getGameFriends");

        if (service == null) {
            // This unavailable result carries null in its last field, so callbacks must handle
            // null as well as empty strings.
            resultCallback.onReceiveValue(new IGamePlayerService.GetFriendIdsResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null));
        } else {
            String appId = jsonObject.optString("appid");
            String appSig = jsonObject.optString("appsig");
            String qbOpenId = jsonObject.optString("qbopenid");
            String qbOpenKey = jsonObject.optString("qbopenkey");
            service.doGetFriendIds(appId, appSig, qbOpenId, qbOpenKey, resultCallback, jsonObject.toString());
        }
    }

    /**
     * 获取可用的登录方式
     *
     * @param jsonObject
     * @param resultCallback
     */
    public void getAvailableLoginType(JSONObject jsonObject, ValueCallback resultCallback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "getAvailableLoginType: jsonStr: " + jsonObject);

        if (service == null) {
            resultCallback.onReceiveValue(new IGamePlayerService.AvailableLoginTypeResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null));
        } else {
            String appId = jsonObject.optString("appid");
            service.doGetAvailableLoginType(appId, resultCallback, jsonObject.toString());
        }
    }

    /**
     * 获取用户信息
     *
     * @param jsonObject
     * @param resultCallback
     */
    public void getUserInfo(JSONObject jsonObject, ValueCallback resultCallback) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        GameLog.log("GamePlayerLoginProxy", "getUserInfo");

        if (service == null) {
            resultCallback.onReceiveValue(new IGamePlayerService.UserInfoResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null));
        } else {
            String appId = jsonObject.optString("appid");
            String qbOpenId = jsonObject.optString("qbopenid");
            String qbOpenKey = jsonObject.optString("qbopenkey");
            service.doGetUserInfo(appId, qbOpenId, qbOpenKey, resultCallback, jsonObject.toString());
        }
    }
}
