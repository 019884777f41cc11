package com.evvenix.bean;

/**
 * The video qualities: standard, high and super definition.
 */
public class QualityContast {
    /**
     * The same text as the sd, hd and shd names in UrlsBean and UrlsSizeBean.
     */
    public static final String QUALITY_SD = "sd";
    public static final String QUALITY_HD = "hd";
    public static final String QUALITY_SHD = "shd";
}
