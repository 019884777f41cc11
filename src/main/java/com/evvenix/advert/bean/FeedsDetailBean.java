/*
 * Pairs the pictures and the texts of one in-feed material. The two lists are independent, so
 * their lengths need not match and either may be null.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * An in-feed advert material: its pictures and texts.
 */
public class FeedsDetailBean extends BaseBean {
    private List<ImageDetailBean> imgs;
    private List<TxtDetailBean> txts;

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageDetailBean> imgs) {
        this.imgs = imgs;
    }

    public List<TxtDetailBean> getTxts() {
        return txts;
    }

    public void setTxts(List<TxtDetailBean> txts) {
        this.txts = txts;
    }
}
