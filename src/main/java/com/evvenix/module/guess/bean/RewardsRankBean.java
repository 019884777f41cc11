/*
 * Keeps a period's start and end time, its length, and its ranked rows as RewardsRankInfoBean
 * items.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;
import java.util.List;

/** A prize-money period and its ranking. */
public class RewardsRankBean implements Serializable {
    /**
     * All three time fields are strings; nothing here derives time_length from start_time and
     * end_time, so each one holds whatever was set.
     */
    private String start_time;
    private String end_time;
    private String time_length;
    /**
     * Stays null until set; the rows keep the order they were given in.
     */
    private List<RewardsRankInfoBean> list;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public List<RewardsRankInfoBean> getList() {
        return list;
    }

    public void setList(List<RewardsRankInfoBean> list) {
        this.list = list;
    }
}
