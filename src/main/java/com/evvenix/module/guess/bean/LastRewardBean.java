/*
 * Keeps one past period as seven strings, its date range, the user's rank text, profit, reward, a
 * settle flag and a sort key, each with a getter and setter.
 */
package com.evvenix.module.guess.bean;

import java.io.Serializable;

/** A past prize-money period and the user's place in it. */
public class LastRewardBean implements Serializable {
    /**
     * Dates are kept as the given strings; nothing here parses them or checks that start_date
     * comes before end_date.
     */
    private String start_date;
    private String end_date;
    private String rank_read;
    private String profit;
    private String reward;
    /**
     * settle_flag and sort are strings as well, so comparing them as numbers needs parsing first,
     * e.g. "10" sorts before "9" as text.
     */
    private String settle_flag;
    private String sort;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getRank_read() {
        return rank_read;
    }

    public void setRank_read(String rank_read) {
        this.rank_read = rank_read;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getSettle_flag() {
        return settle_flag;
    }

    public void setSettle_flag(String settle_flag) {
        this.settle_flag = settle_flag;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
