/* Stand-in for AndroLua (com.androlua, not served): builds the parameters of a Lua request. */
package com.androlua;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class LuaUtils {
    /** The request's form parameters: the server api name (none for a null name). */
    public static HashMap<String, String> getLuaRequestParams(String api) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(api)) {
            params.put("api", api);
        }
        return params;
    }

    /** The request's JSON data as given, checked to be a JSON object (else returned unchanged). */
    public static String addCommonLuaParams(String json) {
        try {
            return new JSONObject(json).toString();
        } catch (JSONException e) {
            return json;
        }
    }

    /** The request's JSON data with the user's "uid" added. */
    public static String addCommonLuaParams(String json, String uid) {
        try {
            JSONObject obj = new JSONObject(json);
            obj.put("uid", uid);
            return obj.toString();
        } catch (JSONException e) {
            return json;
        }
    }
}
