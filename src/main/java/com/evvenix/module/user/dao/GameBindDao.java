package com.evvenix.module.user.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.module.user.bean.BindGameOkBean;
import com.evvenix.module.user.bean.TwoStageListTempletBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's game role: the bound rows (user.getgamebindinfo, the raw rows as GameBindInfoBean,
 * empty when the answer does not parse), binding the form's fields (user.setgamebindinfo, true
 * when bound), and the game's regions and servers for the server picker (game.serverlist, a
 * two-stage list).
 */
public class GameBindDao extends UserApiDao {

    public void getGameBindData(HashMap<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        post("user.getgamebindinfo", null, params, tag, requestCode, new AnswerParser() {
            @Override
            public BaseBean parse(String response) {
                // Made before parsing so that a bad answer still yields a bean, never null. That
                // bean has a null code and still reaches onSuccess.
                GameBindInfoBean bean = new GameBindInfoBean();
                try {
                    JSONObject json = JSON.parseObject(response);
                    bean.setCode(json.getString("code"));
                    bean.setMessage(json.getString("message"));
                    // Throws when data is not an array; code and message are already set, and data
                    // stays unset.
                    bean.setData(json.getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }
        }, loadFromLocal, false);
    }

    public void bindGameData(HashMap<String, String> params, String tag, int requestCode) {
        post("user.setgamebindinfo", params, tag, requestCode, BindGameOkBean.class, false);
    }

    public void getGameServerData(Map<String, String> params, String tag, int requestCode, boolean loadFromLocal) {
        post("game.serverlist", params, tag, requestCode, TwoStageListTempletBean.class, loadFromLocal);
    }
}
