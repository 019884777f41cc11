/* Stand-in for the Tencent H5 game SDK (not served): a host sign-in answer (a QQ or WeChat account, a failure or a cancel) and its JSON for the game player. */
package com.tencent.h5game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameHostAccount {

    public static final int ACCOUNT_TYPE_QQ = 1;
    public static final int ACCOUNT_TYPE_WECHAT = 2;

    private int mResult = -2;
    private int mAccountType = -1;
    private int mErrorCode = 0;
    private String mOpenId = "";
    private String mToken = "";
    private String mNickName = "";
    private String mAvatar = "";

    private H5GameHostAccount() {
    }

    private static H5GameHostAccount createAccount(int type, String openId, String token, String nickName, String avatar) {
        H5GameHostAccount account = new H5GameHostAccount();
        account.mResult = 0;
        account.mAccountType = type;
        account.mOpenId = openId;
        account.mToken = token;
        account.mNickName = nickName;
        account.mAvatar = avatar;
        return account;
    }

    public static H5GameHostAccount createQQOpenAccount(String openId, String token, String nickName, String avatar) {
        return createAccount(ACCOUNT_TYPE_QQ, openId, token, nickName, avatar);
    }

    public static H5GameHostAccount createWechatAccount(String openId, String token, String nickName, String avatar) {
        return createAccount(ACCOUNT_TYPE_WECHAT, openId, token, nickName, avatar);
    }

    public static H5GameHostAccount createFailResult(int errorCode) {
        H5GameHostAccount account = new H5GameHostAccount();
        account.mResult = -2;
        account.mErrorCode = errorCode;
        return account;
    }

    public static H5GameHostAccount createCancelResult() {
        H5GameHostAccount account = new H5GameHostAccount();
        account.mResult = -1;
        return account;
    }

    /**
     * result 0 with accountType, uin, token, nickName and avatar; -1 cancelled; -2 failed with errorCode.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", mResult);
            if (mResult == 0) {
                json.put("accountType", mAccountType);
                json.put("uin", mOpenId);
                json.put("token", mToken);
                json.put("nickName", mNickName);
                json.put("avatar", mAvatar);
            } else if (mResult == -2) {
                json.put("errorCode", mErrorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
