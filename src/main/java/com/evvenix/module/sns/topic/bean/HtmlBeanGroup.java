package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.UrlsBean;

import java.util.ArrayList;

/**
 * The blocks of an article body in order, and the urls of its pictures that have a size (the
 * image viewer pages through these).
 */
public class HtmlBeanGroup {
    /**
     * Filled apart from the blocks and only with sized pictures, so an index into urls is not a
     * block index.
     */
    public ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
    private final ArrayList<HtmlBean> mBeans = new ArrayList<HtmlBean>();

    public void add(HtmlBean bean) {
        mBeans.add(bean);
    }

    public HtmlBean get(int index) {
        // Throws IndexOutOfBoundsException outside 0 to size() - 1.
        return mBeans.get(index);
    }

    public int size() {
        return mBeans.size();
    }
}
