package com.evvenix.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * The user's bound game roles (user.getgamebindinfo), kept as the raw JSON rows.
 */
public class GameBindInfoBean extends BaseBean {
    /**
     * Kept as a fastjson JSONArray, so rows of any shape can be read by key without a bean.
     */
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
