package com.evvenix.module.user.bean;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.bean.BaseBean;

/**
 * The user's game roles as the profile screen holds them: the raw rows.
 */
public class UserGameInfoBean extends BaseBean {
    /**
     * Raw fastjson rows, so a changed key in the answer goes unnoticed at parsing.
     */
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
