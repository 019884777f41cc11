package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of ads.get: the adverts of one slot (only the first is used).
 */
public class AdvertListBean extends BaseBean {
    /**
     * May be null or empty; check it before taking the first advert.
     */
    private List<AdvertDetailBean> data;

    public List<AdvertDetailBean> getData() {
        return data;
    }

    public void setData(List<AdvertDetailBean> data) {
        this.data = data;
    }
}
