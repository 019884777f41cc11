package com.evvenix.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * An answer whose "data" is a single JSON object.
 */
public class BaseObjectBean extends BaseBean {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
