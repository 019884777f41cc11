/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * The relationship chain kept on the IM server. Without a logged-in user every call fails; the
 * logged-in user has a bare profile, no friends and nobody blocked here.
 */
public class TIMFriendshipManager {
    private static TIMFriendshipManager sInstance;

    public static synchronized TIMFriendshipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMFriendshipManager();
        }
        return sInstance;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
        } else {
            cb.onSuccess(new TIMUserProfile(user));
        }
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
        } else {
            cb.onSuccess(new ArrayList<TIMUserProfile>());
        }
    }

    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
        } else {
            cb.onSuccess(new ArrayList<String>());
        }
    }
}
