/*
 * Holds the name, description, icon and cover that a download prompt shows for the offered app, as
 * plain strings with no checks.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * The app a download advert offers.
 */
public class DownLoadAppInfo extends BaseBean {
    private String app_name;
    private String app_desc;
    /**
     * The icon and cover are image URLs kept as text, and nothing here checks that they are set or
     * well formed.
     */
    private String icon_url;
    private String cover_url;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
