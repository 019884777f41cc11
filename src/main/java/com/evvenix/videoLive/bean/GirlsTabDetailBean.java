package com.evvenix.videoLive.bean;

import java.io.Serializable;

/**
 * A third-party live tab: its name and the page it shows.
 */
public class GirlsTabDetailBean implements Serializable {
    private String name;
    /**
     * The page shown in the tab; null until set, so check it before loading.
     */
    private String h5_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
