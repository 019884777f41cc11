package com.evvenix.advert.bean;

import java.util.List;

/**
 * The cached answers of one advert slot, oldest first.
 */
public class AdvertCacheListBean {
    /**
     * Index 0 is the oldest entry; the list is null until set.
     */
    private List<AdvertCacheBean> data;

    public List<AdvertCacheBean> getData() {
        return data;
    }

    public void setData(List<AdvertCacheBean> data) {
        this.data = data;
    }
}
