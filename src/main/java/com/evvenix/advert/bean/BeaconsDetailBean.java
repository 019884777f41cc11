/*
 * Groups an advert's report beacons by the moment they belong to, and each moment holds a list, so
 * one moment may send several requests. Any list is null when the answer lacks it.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The report beacons of an advert: sent when it is shown, loaded and clicked.
 */
public class BeaconsDetailBean extends BaseBean {
    /**
     * Each entry carries its own url, method and parameters, so the beacons of one moment can be
     * sent in different ways.
     */
    private List<RequestDetailObject> show;
    private List<RequestDetailObject> load;
    private List<RequestDetailObject> click;

    public List<RequestDetailObject> getShow() {
        return show;
    }

    public void setShow(List<RequestDetailObject> show) {
        this.show = show;
    }

    public List<RequestDetailObject> getLoad() {
        return load;
    }

    public void setLoad(List<RequestDetailObject> load) {
        this.load = load;
    }

    public List<RequestDetailObject> getClick() {
        return click;
    }

    public void setClick(List<RequestDetailObject> click) {
        this.click = click;
    }
}
