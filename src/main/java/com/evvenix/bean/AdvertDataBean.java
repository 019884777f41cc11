package com.evvenix.bean;

/**
 * The answer of an advert-list request ("data" holds the banners).
 */
public class AdvertDataBean extends BaseBean {
    /**
     * Holds one AdvertListBean, not a list; the adverts sit one level deeper.
     */
    private AdvertListBean data;

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }
}
