/*
 * Describes one goods as the shop front (raid.goodslist, read into GoodsListBean) and the detail
 * call (raid.goodsdetail, read into GoodsBean) return it. Several fields carry the same names as
 * params that DiscoverShopDao sends: goods_id, define_id, currency_type and types. Ids and texts
 * are Strings, counts and prices are ints, and reward_user nests the round's winner.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;
import java.util.List;

/** A goods of the lucky draw (status 0 coming, 1 running, 2 over, 3 drawing) or of the exchange. */
public class GoodsDetailBean implements Serializable {
    private String goods_id;
    /**
     * The series id. getGoodsDetail sends one as params[define_id] to find the current round when
     * no goods id is given, and getGoodsLastRecord takes one as seriesId.
     */
    private String raid_define_id;
    private String new_goods_id;
    private String buy_goods_id;
    private String name;
    private String goods_url;
    private String desc_url;
    private String resume;
    private String sequence;
    /**
     * One of the four codes in the class comment. It is an int here, whereas MyAllRecordBean keeps
     * its status as a String.
     */
    private int status;
    /**
     * Whole-coin amounts kept as int, unlike MyLuckyRecordBean's long price.
     */
    private int price;
    private int buy_price;
    /**
     * The same name as params[currency_type] in payGoods, getUseRedEnvelope and
     * getRedEnvelopeList, where a null value goes out as an empty string.
     */
    private String currency_type;
    private String unit_name;
    /**
     * The same name as params[types] in the two red-envelope calls, where a null value goes out as
     * an empty string.
     */
    private String types;
    /**
     * These round counters are primitive ints, so they read 0 if never set.
     */
    private int raid_amount;
    private int raid_total;
    private int raid_remain;
    private int user_limit;
    /**
     * The options are kept as text. The list is null if it was never set.
     */
    private List<String> raid_score_options;
    /**
     * The round's winner, nested as a GoodsRewardUserBean.
     */
    private GoodsRewardUserBean reward_user;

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

    public String getNew_goods_id() {
        return new_goods_id;
    }

    public void setNew_goods_id(String new_goods_id) {
        this.new_goods_id = new_goods_id;
    }

    public String getBuy_goods_id() {
        return buy_goods_id;
    }

    public void setBuy_goods_id(String buy_goods_id) {
        this.buy_goods_id = buy_goods_id;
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

    public String getDesc_url() {
        return desc_url;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(int buy_price) {
        this.buy_price = buy_price;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public int getRaid_amount() {
        return raid_amount;
    }

    public void setRaid_amount(int raid_amount) {
        this.raid_amount = raid_amount;
    }

    public int getRaid_total() {
        return raid_total;
    }

    public void setRaid_total(int raid_total) {
        this.raid_total = raid_total;
    }

    public int getRaid_remain() {
        return raid_remain;
    }

    public void setRaid_remain(int raid_remain) {
        this.raid_remain = raid_remain;
    }

    public int getUser_limit() {
        return user_limit;
    }

    public void setUser_limit(int user_limit) {
        this.user_limit = user_limit;
    }

    public List<String> getRaid_score_options() {
        return raid_score_options;
    }

    public void setRaid_score_options(List<String> raid_score_options) {
        this.raid_score_options = raid_score_options;
    }

    public GoodsRewardUserBean getReward_user() {
        return reward_user;
    }

    public void setReward_user(GoodsRewardUserBean reward_user) {
        this.reward_user = reward_user;
    }
}
