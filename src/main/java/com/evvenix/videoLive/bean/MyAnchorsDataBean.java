/*
 * Splits the followed anchors into two lists of MyAnchorsDetailBean that a caller reads
 * separately. Either list stays null until the answer sets it.
 */
package com.evvenix.videoLive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The followed anchors, on air and off air.
 */
public class MyAnchorsDataBean implements Serializable {
    /**
     * Read apart from offline, so one room sits in whichever list the server put it.
     */
    private List<MyAnchorsDetailBean> online;
    private List<MyAnchorsDetailBean> offline;

    public List<MyAnchorsDetailBean> getOnline() {
        return online;
    }

    public void setOnline(List<MyAnchorsDetailBean> online) {
        this.online = online;
    }

    public List<MyAnchorsDetailBean> getOffline() {
        return offline;
    }

    public void setOffline(List<MyAnchorsDetailBean> offline) {
        this.offline = offline;
    }
}
