package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * How a download advert downloads: dst_type "app" (the target is the APK) or "app_req" (the
 * target answers the real link).
 */
public class DownLoadDetailBean extends BaseBean {
    /**
     * A value other than "app" or "app_req" is held here unchanged; the bean checks nothing.
     */
    private String dst_type;
    private DownLoadAppInfo app_info;

    public String getDst_type() {
        return dst_type;
    }

    public void setDst_type(String dst_type) {
        this.dst_type = dst_type;
    }

    public DownLoadAppInfo getApp_info() {
        return app_info;
    }

    public void setApp_info(DownLoadAppInfo app_info) {
        this.app_info = app_info;
    }
}
