/* Stand-in for the H5 game SDK player service (Tencent, not served): the account, pay, share and
 * shortcut calls a running game makes, answered through ValueCallbacks with the result objects
 * below (JSON for the game: "result" 0 success, "msg", and the call's data). */
package com.tencent.mtt.game.export;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public interface IGamePlayerService {

    /** A result that goes to the game as JSON. */
    interface Jsonifyable {
        JSONObject composeJSON() throws JSONException;
    }

    /** A result code and message. */
    abstract class Result implements Jsonifyable {
        public final int result;
        public final String msg;

        Result(int result, String msg) {
            this.result = result;
            this.msg = msg == null ? "" : msg;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("msg", msg);
            return json;
        }
    }

    class LoginResult extends Result {
        public final String qbOpenId;
        public final String qbOpenKey;
        public final String nickName;
        public final String avatarUrl;
        public final long expireTime;
        public final String refreshToken;
        public final String extra;

        public LoginResult(int result, String msg, String qbOpenId, String qbOpenKey, String nickName, String avatarUrl,
                           long expireTime, String refreshToken, String extra) {
            super(result, msg);
            this.qbOpenId = qbOpenId;
            this.qbOpenKey = qbOpenKey;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.expireTime = expireTime;
            this.refreshToken = refreshToken;
            this.extra = extra;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            json.put("qbopenid", qbOpenId);
            json.put("qbopenkey", qbOpenKey);
            json.put("nickName", nickName);
            json.put("avatarUrl", avatarUrl);
            json.put("expire", expireTime);
            json.put("refreshToken", refreshToken);
            json.put("extra", extra);
            return json;
        }
    }

    class LogoutResult extends Result {
        public LogoutResult(int result, String msg) {
            super(result, msg);
        }
    }

    class RefreshTokenResult extends Result {
        public final String qbOpenKey;
        public final long expireTime;
        public final String refreshToken;

        public RefreshTokenResult(int result, String msg, String qbOpenKey, long expireTime, String refreshToken) {
            super(result, msg);
            this.qbOpenKey = qbOpenKey;
            this.expireTime = expireTime;
            this.refreshToken = refreshToken;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            json.put("qbopenkey", qbOpenKey);
            json.put("expire", expireTime);
            json.put("refreshToken", refreshToken);
            return json;
        }
    }

    class GetFriendIdsResult extends Result {
        public final List friendIds;

        public GetFriendIdsResult(int result, String msg, List friendIds) {
            super(result, msg);
            this.friendIds = friendIds;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            json.put("friends", friendIds == null ? new JSONArray() : new JSONArray(friendIds));
            return json;
        }
    }

    /** A login type the host offers ("qq", "wx"), with the account shown for it. */
    class LoginType implements Jsonifyable {
        public final String type;
        public final String nickName;
        public final String avatarUrl;

        public LoginType(String type) {
            this(type, "", "");
        }

        public LoginType(String type, String nickName, String avatarUrl) {
            this.type = type;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("loginType", type);
            json.put("nickName", nickName);
            json.put("avatarUrl", avatarUrl);
            return json;
        }
    }

    class AvailableLoginTypeResult extends Result {
        public final List loginTypes;

        public AvailableLoginTypeResult(int result, String msg, List loginTypes) {
            super(result, msg);
            this.loginTypes = loginTypes;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            JSONArray types = new JSONArray();
            if (loginTypes != null) {
                for (Object t : loginTypes) {
                    types.put(t instanceof Jsonifyable ? ((Jsonifyable) t).composeJSON() : t);
                }
            }
            json.put("loginTypes", types);
            return json;
        }
    }

    class UserInfoData {
        public String nickName = "";
        public String avatarUrl = "";
        public String sex = "";
        public String city = "";
        public String province = "";
        public String country = "";
        public String language = "";
    }

    class UserInfoResult extends Result {
        public final UserInfoData data;

        public UserInfoResult(int result, String msg, UserInfoData data) {
            super(result, msg);
            this.data = data;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            if (data != null) {
                json.put("nickName", data.nickName);
                json.put("avatarUrl", data.avatarUrl);
                json.put("sex", data.sex);
                json.put("city", data.city);
                json.put("province", data.province);
                json.put("country", data.country);
                json.put("language", data.language);
            }
            return json;
        }
    }

    class PayResult extends Result {
        public final int realSaveNum;

        public PayResult(int result, String msg, int realSaveNum) {
            super(result, msg);
            this.realSaveNum = realSaveNum;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            json.put("realSaveNum", realSaveNum);
            return json;
        }
    }

    class ShareResult extends Result {
        public final int toApp;

        public ShareResult(int result, int toApp) {
            super(result, "");
            this.toApp = toApp;
        }

        @Override
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            json.put("toApp", toApp);
            return json;
        }
    }

    class CreateShortCutResult extends Result {
        public CreateShortCutResult(int result, String msg) {
            super(result, msg);
        }
    }

    void doLogin(String appId, String loginType, String a, String b, ValueCallback callback, String args);

    void doLogout(String appId, String qbOpenId, String qbOpenKey, ValueCallback callback, String args);

    void doRefreshToken(String appId, String qbOpenId, String refreshToken, ValueCallback callback, String args);

    void doGetFriendIds(String appId, String qbOpenId, String qbOpenKey, String page, ValueCallback callback,
                        String args);

    void doGetAvailableLoginType(String appId, ValueCallback callback, String args);

    void doGetUserInfo(String appId, String qbOpenId, String qbOpenKey, ValueCallback callback, String args);

    void doPay(String appId, String appSig, String qbOpenId, String qbOpenKey, String payItem, String payInfo,
               int reqType, long timestamp, String nonce, ValueCallback callback, String args);

    void doShare(String appId, String title, String desc, String url, String imgUrl, String imgTitle, int toApp,
                 ValueCallback callback, String args);

    void doCreateShortCut(String name, Bitmap icon, ValueCallback callback, String args);

    GameUserInfo getGameAuthInfo(String gameId);

    GameStartInfo getRunningGameInfo();

    IGamePlayerDefaultServiceClient getClientInHost();

    boolean canCreateShortcut();

    boolean canVisitUserCenter();

    boolean isGameShortcutExist(String gameId);
}
