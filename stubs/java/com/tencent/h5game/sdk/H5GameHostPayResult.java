/* Stand-in for the Tencent H5 game SDK (not served): a host pay answer and its JSON for the game player (0 paid, -1 cancelled, -2 failed). */
package com.tencent.h5game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameHostPayResult {

    private int mResult;
    private String mMsg;

    public H5GameHostPayResult(int result, String msg) {
        mResult = result;
        mMsg = msg;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", mResult);
            json.put("msg", mMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
