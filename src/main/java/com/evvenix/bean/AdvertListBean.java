package com.evvenix.bean;

import com.evvenix.advert.bean.AdvertDetailBean;
import java.util.List;

/**
 * The adverts of one slot: the advert engine's details (data) or the plain banners (list).
 */
public class AdvertListBean extends BaseBean {
    /**
     * This is the inner "data" array, reached as AdvertDataBean.getData().getData(); the banners
     * are reached as getData().getList().
     */
    private List<AdvertDetailBean> data;
    private List<AdvertBean> list;

    public List<AdvertDetailBean> getData() {
        return data;
    }

    public void setData(List<AdvertDetailBean> data) {
        this.data = data;
    }

    public List<AdvertBean> getList() {
        return list;
    }

    public void setList(List<AdvertBean> list) {
        this.list = list;
    }
}
