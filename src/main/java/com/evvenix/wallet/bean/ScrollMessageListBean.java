/*
 * Parsed answer of raid.scrollmessage from getShopScrollerMessage, which posts no params of its
 * own: the BaseBean fields plus data, one ScrollMessageBean per ticker line.
 */
package com.evvenix.wallet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/** Answer of the shop's ticker. */
public class ScrollMessageListBean extends BaseBean {
    private List<ScrollMessageBean> data;

    public List<ScrollMessageBean> getData() {
        return data;
    }

    public void setData(List<ScrollMessageBean> data) {
        this.data = data;
    }
}
