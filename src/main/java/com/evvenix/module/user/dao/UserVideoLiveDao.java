package com.evvenix.module.user.dao;

import com.evvenix.module.user.bean.UserVideoLiveBean;

import java.util.HashMap;

/**
 * The live row of the Me tab: how many live rooms the user follows
 * (liveshowtogether.getliveshowuserfoucscount).
 */
public class UserVideoLiveDao extends UserApiDao {

    public void getVideoLive(int requestCode, String tag, boolean loadFromLocal) {
        // No parameters but the api name; the method is not user.*, so it goes to the API server.
        post("liveshowtogether.getliveshowuserfoucscount", new HashMap<String, String>(), tag, requestCode,
                UserVideoLiveBean.class, loadFromLocal);
    }
}
