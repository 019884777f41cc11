/*
 * Wraps the list of tabs under data. getData returns the held list itself, which is null until
 * set.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of liveshowtogether.getthirdplatroomtaglist: the third-party live tabs.
 */
public class GirlsTabBaseBean extends BaseBean {
    private List<GirlsTabDetailBean> data;

    public List<GirlsTabDetailBean> getData() {
        return data;
    }

    public void setData(List<GirlsTabDetailBean> data) {
        this.data = data;
    }
}
