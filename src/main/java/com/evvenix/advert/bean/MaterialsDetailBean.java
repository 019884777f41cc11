/*
 * Gives each material kind its own list, so one class can carry any kind. Nothing here checks that
 * the list the type points to is the one that was filled.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * One material of an advert; type (img, multi_img, txt, feeds, ...) says which list holds it.
 */
public class MaterialsDetailBean extends BaseBean {
    private String type;
    /**
     * Even a single-image material arrives as a list of pictures.
     */
    private List<ImageDetailBean> img;
    private List<MultiImageDetailBean> multi_img;
    private List<TxtDetailBean> txt;
    /**
     * Each feeds entry groups pictures together with texts, while the img and txt lists each hold
     * only one kind.
     */
    private List<FeedsDetailBean> feeds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageDetailBean> getImg() {
        return img;
    }

    public void setImg(List<ImageDetailBean> img) {
        this.img = img;
    }

    public List<MultiImageDetailBean> getMulti_img() {
        return multi_img;
    }

    public void setMulti_img(List<MultiImageDetailBean> multi_img) {
        this.multi_img = multi_img;
    }

    public List<TxtDetailBean> getTxt() {
        return txt;
    }

    public void setTxt(List<TxtDetailBean> txt) {
        this.txt = txt;
    }

    public List<FeedsDetailBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsDetailBean> feeds) {
        this.feeds = feeds;
    }
}
