/*
 * Wraps one MyAnchorsDataBean under data, which holds the on-air and off-air lists; it is null
 * until set.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of liveshowtogether.getliveshowuserfoucslist: the followed anchors.
 */
public class MyAnchorsBaseBean extends BaseBean {
    private MyAnchorsDataBean data;

    public MyAnchorsDataBean getData() {
        return data;
    }

    public void setData(MyAnchorsDataBean data) {
        this.data = data;
    }
}
