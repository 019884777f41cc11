/* Stand-in for ShareSDK (MobTech, not served): a plain host that lets the code run. No platform client is installed here: sign-in is cancelled unless a test sets a user, a share fails. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> mValues = new HashMap<String, String>();

    public String get(String key) {
        return mValues.get(key);
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String getToken() {
        return mValues.get("token");
    }

    public String getUserId() {
        return mValues.get("userID");
    }

    void clear() {
        mValues.clear();
    }
}
