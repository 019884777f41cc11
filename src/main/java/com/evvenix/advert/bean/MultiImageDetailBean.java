/*
 * Wraps the pictures that make up one multi-picture material, using the same ImageDetailBean form
 * as single pictures.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * A multi-picture advert material.
 */
public class MultiImageDetailBean extends BaseBean {
    private List<ImageDetailBean> imgs;

    public List<ImageDetailBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageDetailBean> imgs) {
        this.imgs = imgs;
    }
}
