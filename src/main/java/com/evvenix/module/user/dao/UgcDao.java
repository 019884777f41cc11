package com.evvenix.module.user.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.module.user.bean.GameCenterBean;
import com.evvenix.module.user.bean.UserListBean;
import com.evvenix.module.user.bean.UserVipTitleBean;
import com.evvenix.module.user.bean.UserWalletTitleBean;

import java.util.HashMap;

/**
 * The signed-in user's own data for the Me tab and the sign-in screens: the profile
 * (user.getuserinfo, a UserBean), the counts of comments and favourites (user.getugc, a
 * UserUgcBean), and the texts of the wallet (wallet.gettitle), VIP (vip.gettitle) and game
 * centre (gamecenter.getrecentgame) rows, and a user's fans and follows. With loadFromLocal the last saved answer is used.
 */
public class UgcDao extends UserApiDao {

    public void geMyUserInfo(HashMap<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        // user.* methods go to the user server; loadFromLocal becomes the cache flag.
        post("user.getuserinfo", params, tag, requestCode, UserBean.class, loadFromLocal);
    }

    public void geMyUgc(HashMap<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        post("user.getugc", params, tag, requestCode, UserUgcBean.class, loadFromLocal);
    }

    public void getWalletTile(HashMap<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        post("wallet.gettitle", params, tag, requestCode, UserWalletTitleBean.class, loadFromLocal);
    }

    public void getUserVipTitle(String tag, int requestCode, boolean loadFromLocal) {
        // The only form entry is the api name.
        post("vip.gettitle", new HashMap<String, String>(), tag, requestCode, UserVipTitleBean.class, loadFromLocal);
    }

    /** A user's fans (user.myfans) or follows (user.myattentions): params[touserid]. */
    public void getUserList(boolean fans, String userId, String tag, int requestCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        // userId is sent as is; the fans flag chooses the method, not a parameter.
        params.put("params[touserid]", userId);
        post(fans ? "user.myfans" : "user.myattentions", params, tag, requestCode, UserListBean.class, false);
    }

    public void getGameTile(HashMap<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        // The URL is given explicitly, or gamecenter.* would go to the API server.
        post("gamecenter.getrecentgame", URLHelper.GAME_CENTER_API_URL, params, tag, requestCode,
                GameCenterBean.class, loadFromLocal, false);
    }
}
