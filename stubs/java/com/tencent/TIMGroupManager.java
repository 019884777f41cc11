/* Stand-in for the Tencent IM SDK (imsdk, not served): a plain host that lets the code run. No IM server is reached: login fails unless a test sets it; conversations live on this device only. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** The groups of the IM server: without a logged-in user the call fails, else there are none. */
public class TIMGroupManager {
    private static TIMGroupManager sInstance;

    public static synchronized TIMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMGroupManager();
        }
        return sInstance;
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            cb.onError(TIMManager.ERR_NO_SERVICE, TIMManager.NO_SERVICE_DESC);
        } else {
            cb.onSuccess(new ArrayList<TIMGroupBaseInfo>());
        }
    }
}
