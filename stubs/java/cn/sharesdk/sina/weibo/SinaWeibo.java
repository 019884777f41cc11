/* Stand-in for ShareSDK (MobTech, not served): a plain host that lets the code run. No platform client is installed here: sign-in is cancelled unless a test sets a user, a share fails. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
