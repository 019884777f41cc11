/* Stand-in for the Tencent H5 game SDK's login data (source not served): the game's login request and the
   login result handed back to it. */
package com.tencent.mtt.game.internal.login;

import com.tencent.mtt.game.export.GameStartInfo;

import org.json.JSONObject;

public class LoginData {

    public static class LoginRequest {
        /** The login type the game asks for ("qq" or "wx"); the host logs in with it. */
        public String appId = "";
        /** The game's own app id, under which the account is stored. */
        public String gameId = "";
        public String signature = "";
        public String extraData = "";
        public String channel = "";
        public boolean relogin;
        public GameStartInfo startInfo;

        public LoginRequest() {
        }

        public LoginRequest(JSONObject data) {
            appId = data.optString("loginType");
            gameId = data.optString("appid");
            signature = data.optString("appsig");
            extraData = data.optString("appsigData");
            channel = data.optString("ch");
            relogin = data.optBoolean("relogin", false);
        }

        /**
         * The same request as the game centre reads it: there appId is the game's app id, under which the
         * account is stored and found again.
         */
        public LoginRequest forGameCenter() {
            LoginRequest request = new LoginRequest();
            request.appId = gameId;
            request.gameId = gameId;
            request.signature = signature;
            request.extraData = extraData;
            request.channel = channel;
            request.relogin = relogin;
            request.startInfo = startInfo;
            return request;
        }

        @Override
        public String toString() {
            return "LoginRequest{type:" + appId + " game:" + gameId + " relogin:" + relogin + "}";
        }
    }

    public static class LoginResult {
        public int resultCode;
        public String message = "";
        public String qbOpenId = "";
        public String nickName = "";
        public String avatarUrl = "";
        public String qbOpenKey = "";
        public String accessToken = "";
        public String refreshToken = "";
        public String qbId = "";
        /** What the account is stored under. */
        public String key = "";
        public String extraInfo = "";

        public LoginResult(int resultCode, String message) {
            this.resultCode = resultCode;
            this.message = message;
        }

        public LoginResult(int resultCode, String message, String qbOpenId, String nickName, String avatarUrl,
                String qbOpenKey, String accessToken, String refreshToken, String qbId, String key,
                String extraInfo) {
            this(resultCode, message);
            this.qbOpenId = qbOpenId;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.qbOpenKey = qbOpenKey;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.qbId = qbId;
            this.key = key;
            this.extraInfo = extraInfo;
        }

        @Override
        public String toString() {
            return "LoginResult{code:" + resultCode + " msg:" + message + " qbOpenId:" + qbOpenId + "}";
        }
    }
}
