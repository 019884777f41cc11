package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of supersubject.getsubjectinfo: the album shown at the top of its article list.
 */
public class AListViewThreeItemHeaderBean extends BaseBean {
    /**
     * Reuses the album item of AListViewOneBean, so the header has the same name and cover fields
     * as a list entry.
     */
    private AListViewOneBean.AListViewOneItemBean data;

    public AListViewOneBean.AListViewOneItemBean getData() {
        return data;
    }

    public void setData(AListViewOneBean.AListViewOneItemBean data) {
        this.data = data;
    }
}
