/*
 * One row of the user's wish record, parsed inside MyAllRecordListBean from raid.myrecord
 * (getMyGoodsAllRecord). It names the goods and its series, the round's sequence and status, and
 * how often the user joined. It also carries the round's amount and remaining counters, and sort
 * serves as the row's paging key.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** A round the user wished in. */
public class MyAllRecordBean implements Serializable {
    private String goods_id;
    /**
     * The series id, the same kind of value getGoodsDetail takes as defineId and
     * getGoodsLastRecord takes as seriesId.
     */
    private String raid_define_id;
    private String name;
    private String goods_url;
    private String sequence;
    /**
     * A String here, unlike GoodsDetailBean's int status, so compare it as text.
     */
    private String status;
    /**
     * Text, while raid_amount and raid_remain are ints that read 0 if never set.
     */
    private String user_raid_count;
    private int raid_amount;
    private int raid_remain;
    /**
     * Paging key: sending the last row's sort as lastId to getMyGoodsAllRecord fetches the next
     * page. A null lastId goes out as "0".
     */
    private String sort;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getRaid_define_id() {
        return raid_define_id;
    }

    public void setRaid_define_id(String raid_define_id) {
        this.raid_define_id = raid_define_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_raid_count() {
        return user_raid_count;
    }

    public void setUser_raid_count(String user_raid_count) {
        this.user_raid_count = user_raid_count;
    }

    public int getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(int raid_amount) {
        this.raid_amount = raid_amount;
    }

    public int getRaid_remain() {
        return raid_remain;
    }

    public void setRaid_remain(int raid_remain) {
        this.raid_remain = raid_remain;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
