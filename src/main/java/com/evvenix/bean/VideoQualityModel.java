package com.evvenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One quality of a video (sd, hd, shd) and its lines.
 */
public class VideoQualityModel implements Serializable {
    private String quality;
    private List<WQVideoModel> videoLineUrls;

    /**
     * The quality is fixed here and has no setter. The line list stays null until
     * setVideoLineUrls.
     */
    public VideoQualityModel(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * 标清, 高清 or 超清; an unknown quality shows its own name.
     */
    public String getQualityTitle() {
        // The constant goes first, so a null quality matches nothing and the method returns null.
        if (QualityContast.QUALITY_SD.equals(quality)) {
            return "标清";
        } else if (QualityContast.QUALITY_HD.equals(quality)) {
            return "高清";
        } else if (QualityContast.QUALITY_SHD.equals(quality)) {
            return "超清";
        }
        return quality;
    }

    public List<WQVideoModel> getVideoLineUrls() {
        return videoLineUrls;
    }

    public void setVideoLineUrls(List<WQVideoModel> videoLineUrls) {
        this.videoLineUrls = videoLineUrls;
    }
}
