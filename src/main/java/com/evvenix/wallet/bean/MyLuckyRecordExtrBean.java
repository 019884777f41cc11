/*
 * One card of a virtual prize: ext_name titles it, and ext_info lists its lines as
 * MyLuckyRecordCardInfo key/value pairs, each flagged whether it may be copied.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;
import java.util.List;

/** A virtual prize's card. */
public class MyLuckyRecordExtrBean implements Serializable {
    private String ext_name;
    private List<MyLuckyRecordCardInfo> ext_info;

    public String getExt_name() {
        return ext_name;
    }

    public void setExt_name(String ext_name) {
        this.ext_name = ext_name;
    }

    public List<MyLuckyRecordCardInfo> getExt_info() {
        return ext_info;
    }

    public void setExt_info(List<MyLuckyRecordCardInfo> ext_info) {
        this.ext_info = ext_info;
    }
}
