package com.evvenix.model;

/**
 * A share target shown in the share dialog: the platform name, its Chinese name and its icon.
 */
public class PlatformDetailBean implements java.io.Serializable {
    /**
     * Serializable, so a list of these can go in a Bundle. The icon is held as an int, not an
     * image.
     */
    private String platform;
    private String nameCh;
    private int platformIcon;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getNameCh() {
        return nameCh;
    }

    public void setNameCh(String nameCh) {
        this.nameCh = nameCh;
    }

    public int getPlatformIcon() {
        return platformIcon;
    }

    public void setPlatformIcon(int platformIcon) {
        this.platformIcon = platformIcon;
    }
}
