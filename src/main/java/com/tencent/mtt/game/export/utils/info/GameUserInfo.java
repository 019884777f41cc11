/*
 * Holds one account's profile and login state as public fields, and converts it to and from a JSON
 * object that uses the keys "id", "qbid", "qbopenid", "type", "nickName", "avatarUrl" and "valid".
 * The type field drives the account-kind checks, and those checks feed the login-type string and
 * the token-type number. tencentToken is neither read from nor written to JSON, so a JSON round
 * trip drops it.
 */
package com.tencent.mtt.game.export.utils.info;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfo implements Serializable {

    public static final long serialVersionUID = -7496334592638854401L;

    public static final int ACCOUNT_TYPE_QQ = 1;
    public static final int ACCOUNT_TYPE_WX = 2;
    public static final int ACCOUNT_TYPE_QQ_CONNECT = 3;

    public static final int VALID_LOGIN = 0;
    public static final int VALID_LOGOUT = 1;

    /**
     * Starting value of valid for an instance built with the no-argument constructor; the JSON
     * constructor replaces it.
     */
    public static final int VALID_KNOW = -1;

    public String nickName = "";
    public String avatarUrl = "";
    public int type = -1;
    public String qbId = "";
    public String qbOpenId = "";
    public String tencentUin = "";
    public String tencentToken = "";
    public int valid = VALID_KNOW;

    public GameUserInfo() {

    }

    /**
     * Missing keys fall back to org.json defaults: 0 for type and valid, "" for the strings. An
     * object with no "valid" key therefore reads as VALID_LOGIN, and one with no "type" matches
     * none of the account kinds.
     */
    public GameUserInfo(JSONObject object) {
        this.type = object.optInt("type");
        this.tencentUin = object.optString("id");
        this.qbId = object.optString("qbid");
        this.qbOpenId = object.optString("qbopenid");
        this.nickName = object.optString("nickName");
        this.avatarUrl = object.optString("avatarUrl");
        this.valid = object.optInt("valid");
    }

    /**
     * Returns null instead of a partial object if any put throws JSONException; callers must check
     * for null.
     */
    public JSONObject composeJSON() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("qbopenid", qbOpenId);
            result.put("qbid", qbId);
            result.put("type", type);
            result.put("id", tencentUin);
            result.put("avatarUrl", avatarUrl);
            result.put("nickName", nickName);
            result.put("valid", valid);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Any type that is not a QQ kind gives "wx", including WX, -1 and 0.
     */
    public String getLoginTypeString() {

        if (isQQAccount()) {
            return "qq";
        }
        return "wx";

    }

    /**
     * Maps account kind to token type: QQ inner 1, QQ connect 3, WX 2, and any other type 0.
     */
    public int getMainTokenType() {
        if (isQQInnerAccount()) {
            return 1;
        } else if (isQQConnectAccount()) {
            return 3;
        } else if (isWXAccount()) {
            return 2;
        }
        return 0;
    }

    /**
     * Both the uin and the qbId must be non-empty; a profile holding only one of them counts as
     * logged out.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(tencentUin) && !TextUtils.isEmpty(qbId);
    }

    public boolean isQQAccount() {

        return isQQInnerAccount() || isQQConnectAccount();
    }

    public boolean isQQConnectAccount() {

        return type == ACCOUNT_TYPE_QQ_CONNECT;
    }

    public boolean isQQInnerAccount() {

        return type == ACCOUNT_TYPE_QQ;

    }

    public boolean isWXAccount() {

        return type == ACCOUNT_TYPE_WX;

    }

    @Override
    public String toString() {
        return "GameUserInfo [nickName=" + nickName + ", avatarUrl=" + avatarUrl + ", type=" + type
                + ", qbId=" + qbId + ", qbOpenId=" + qbOpenId + ", tencentUin=" + tencentUin
                + ", tencentToken=" + tencentToken + ", valid=" + valid + "]";
    }
}
