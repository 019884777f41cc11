/* Stand-in for the Tencent H5 game SDK (not served): a host token-refresh answer and its JSON for the game player. */
package com.tencent.h5game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameRefreshTokenResult {

    private int mResult = -2;
    private boolean mNeedRelogin = false;
    private int mErrorCode = 0;
    private String mToken = "";

    private H5GameRefreshTokenResult() {
    }

    public static H5GameRefreshTokenResult createTokenResult(String token) {
        H5GameRefreshTokenResult result = new H5GameRefreshTokenResult();
        result.mResult = 0;
        result.mToken = token;
        return result;
    }

    /** The authorization expired: the game must sign in again. */
    public static H5GameRefreshTokenResult createAuthExpiredResult(int errorCode) {
        H5GameRefreshTokenResult result = new H5GameRefreshTokenResult();
        result.mNeedRelogin = true;
        result.mErrorCode = errorCode;
        return result;
    }

    public static H5GameRefreshTokenResult createOtherFailedResult(int errorCode) {
        H5GameRefreshTokenResult result = new H5GameRefreshTokenResult();
        result.mErrorCode = errorCode;
        return result;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", mResult);
            if (mResult == 0) {
                json.put("token", mToken);
            } else {
                json.put("need_relogin", mNeedRelogin);
                json.put("errorCode", mErrorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
