package com.evvenix.module.user.bean;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.bean.BaseBean;

/**
 * The game's factions (guide/game_userinfo_bind_tong/total/total.json), kept as the raw rows.
 */
public class GameFactionBean extends BaseBean {
    /**
     * Kept as fastjson rows, not mapped, so readers pick keys by name. Null when absent.
     */
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
