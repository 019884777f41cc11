/* Stand-in for ShareSDK (MobTech, not served): a plain host that lets the code run. No platform client is installed here: sign-in is cancelled unless a test sets a user, a share fails. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
