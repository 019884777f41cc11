package com.evvenix.bean;

/**
 * The app shown in the download dialog of a network advert: name, icon, description and background.
 */
public class GDTSpecialDownloadInfo implements java.io.Serializable {
    /**
     * All four values are text and stay null until set; icon and bgUrl hold picture addresses.
     */
    private String name;
    private String icon;
    private String desc;
    private String bgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
}
