/* Stand-in for ShareSDK (MobTech, not served): a plain host that lets the code run. No platform client is installed here: sign-in is cancelled unless a test sets a user, a share fails. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShareSDK {
    private static final String[] NAMES = {"Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone", "SinaWeibo"};
    private static final LinkedHashMap<String, Platform> sPlatforms = new LinkedHashMap<String, Platform>();

    static {
        for (String name : NAMES) {
            sPlatforms.put(name, new Platform(name));
        }
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }

    public static Platform getPlatform(Context context, String name) {
        return sPlatforms.get(name);
    }

    public static Platform[] getPlatformList(Context context) {
        return sPlatforms.values().toArray(new Platform[sPlatforms.size()]);
    }

    /** Test hook: signs a user in on one platform, so its showUser answers with this profile. */
    public static void setSignedInUser(String platformName, String userId, String token, HashMap<String, Object> profile) {
        sPlatforms.get(platformName).signIn(userId, token, profile);
    }
}
