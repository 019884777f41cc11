package com.evvenix.anzoplayer.type;

import java.util.Map;

/**
 * The play addresses the Lua video parser found for a source page, by quality, and the request
 * headers they need.
 */
public class VideoLuaParserModel {
    /**
     * Any of the three may be empty; the parser only requires one.
     */
    private String sd_url;
    private String hd_url;
    private String shd_url;
    /**
     * Headers to send with the play request; null when the answer has none.
     */
    private Map<String, String> header;

    public String getSd_url() {
        return sd_url;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public String getShd_url() {
        return shd_url;
    }

    public void setShd_url(String shd_url) {
        this.shd_url = shd_url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
