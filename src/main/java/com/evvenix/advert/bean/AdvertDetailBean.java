/*
 * Holds one advert as a plain data object whose field names follow the advert server's snake_case
 * keys, so each getter and setter pair matches one key. The server fields and the two fields kept
 * by the app sit side by side, and no logic in the class ties them together.
 */
package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * One advert: provider, target (type and content), validity, materials, beacons and download
 * info. advertStartTime (when it was saved, in seconds) and reportShowStatus are kept by the app.
 */
public class AdvertDetailBean extends BaseBean {
    private String provider;
    private String tag_desc;
    /**
     * The validity is a plain long that is never checked here. Nothing in this class compares it
     * with advertStartTime.
     */
    private long valid_period;
    private String target_type;
    private String target_content;
    private BeaconsDetailBean beacons;
    /**
     * These entries are read when the advert offers an app download, and each entry carries its
     * own dst_type.
     */
    private List<DownLoadDetailBean> download;
    /**
     * An advert may carry several materials, and the type of each one picks which of its lists
     * holds the content.
     */
    private List<MaterialsDetailBean> materials;
    /**
     * This stays 0 until the app sets it, since a long field starts at zero.
     */
    private long advertStartTime;
    /**
     * This is a String, not a flag, and stays null until the app sets it.
     */
    private String reportShowStatus;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public long getValid_period() {
        return valid_period;
    }

    public void setValid_period(long valid_period) {
        this.valid_period = valid_period;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_content() {
        return target_content;
    }

    public void setTarget_content(String target_content) {
        this.target_content = target_content;
    }

    public BeaconsDetailBean getBeacons() {
        return beacons;
    }

    public void setBeacons(BeaconsDetailBean beacons) {
        this.beacons = beacons;
    }

    public List<DownLoadDetailBean> getDownload() {
        return download;
    }

    public void setDownload(List<DownLoadDetailBean> download) {
        this.download = download;
    }

    public List<MaterialsDetailBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsDetailBean> materials) {
        this.materials = materials;
    }

    public long getAdvertStartTime() {
        return advertStartTime;
    }

    public void setAdvertStartTime(long advertStartTime) {
        this.advertStartTime = advertStartTime;
    }

    public String getReportShowStatus() {
        return reportShowStatus;
    }

    public void setReportShowStatus(String reportShowStatus) {
        this.reportShowStatus = reportShowStatus;
    }
}
