package com.evvenix.advert.bean;

/**
 * One cached answer of an advert slot: its JSON and the SHA-1 of its material.
 */
public class AdvertCacheBean {
    /**
     * Both fields are plain strings; nothing here checks that sha1 matches the material in
     * dataJson.
     */
    private String dataJson;
    private String sha1;

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
