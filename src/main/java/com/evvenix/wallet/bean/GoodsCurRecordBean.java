/*
 * One row of the current-round participant list that raid.currentrecord returns inside
 * GoodsCurRecordListBean. Every field is kept as a String, so counts and times arrive as text.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** Who took part in the current round of a goods. */
public class GoodsCurRecordBean implements Serializable {
    private String user_name;
    private String avatar_url;
    /**
     * How many times this user took part, as text; parse it before any arithmetic.
     */
    private String raid_num;
    private String raid_time;
    /**
     * The row's paging key: sending the last row's sort as lastId to getGoodsCurrentRecord fetches
     * the rows after it, and "0" starts from the newest.
     */
    private String sort;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }

    public String getRaid_time() {
        return raid_time;
    }

    public void setRaid_time(String raid_time) {
        this.raid_time = raid_time;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
