/*
 * One prize won or goods bought. raid.myluckyrecord and raid.mybuyrecord return these in a
 * MyLuckyRecordListBean, and a single record comes back in LuckyRecordDataBean. It combines the
 * goods (id, name, image), the round (sequence, lucky_number, raid_num, reward_time), the price
 * and unit, and the delivery state with its tracking fields. It also holds the shipping address
 * and, for virtual prizes, the ext cards.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;
import java.util.List;

/** A prize won or goods bought (status "0" address to confirm, "1" sending, "2" sent). */
public class MyLuckyRecordBean implements Serializable {
    private String goods_id;
    /**
     * The same kind of id confirmAddress sends as params[record_id], together with the goods id,
     * when it confirms a shipping address for this prize.
     */
    private String record_id;
    private String name;
    private String goods_url;
    private String sequence;
    private String lucky_number;
    private String raid_num;
    private String reward_time;
    /**
     * A long, unlike GoodsDetailBean's int price.
     */
    private long price;
    private String unit_name;
    /**
     * The codes in the class comment are Strings ("0", "1", "2"), so compare them with equals, not
     * as numbers.
     */
    private String status;
    private String contact_qq;
    private String express_name;
    private String express_number;
    private String extra_msg;
    /**
     * Paging key for getMyGoodsLuckyRecord and getMyGoodsBuyRecord: the last row's sort goes out
     * as lastId, and a null lastId goes out as "0".
     */
    private String sort;
    /**
     * The same AddressBean type that saveAddress's answer carries in AddressDao.SavedAddressBean.
     */
    private AddressBean address;
    /**
     * The cards of a virtual prize. Each is a MyLuckyRecordExtrBean holding a name and its
     * key/value lines.
     */
    private List<MyLuckyRecordExtrBean> ext;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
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

    public String getLucky_number() {
        return lucky_number;
    }

    public void setLucky_number(String lucky_number) {
        this.lucky_number = lucky_number;
    }

    public String getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(String raid_num) {
        this.raid_num = raid_num;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public void setExtra_msg(String extra_msg) {
        this.extra_msg = extra_msg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<MyLuckyRecordExtrBean> getExt() {
        return ext;
    }

    public void setExt(List<MyLuckyRecordExtrBean> ext) {
        this.ext = ext;
    }
}
