package com.evvenix.wallet.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.wallet.bean.GoodsBean;
import com.evvenix.wallet.bean.GoodsCurRecordListBean;
import com.evvenix.wallet.bean.GoodsLastRecordListBean;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.bean.GoodsPartInListBean;
import com.evvenix.wallet.bean.GoodsPayBaseBean;
import com.evvenix.wallet.bean.MyAllRecordListBean;
import com.evvenix.wallet.bean.MyLuckyRecordListBean;
import com.evvenix.wallet.bean.PreferentialBaseBean;
import com.evvenix.wallet.bean.RedEnvelopeListBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;

import java.util.HashMap;

/**
 * The shop and lucky-draw calls (raid service): the goods, their rounds, buying or wishing, red
 * envelopes, and the user's wish, prize and exchange records.
 */
public class DiscoverShopDao extends ApiDao {

    /** The recent winners for the shop's ticker. */
    public void getShopScrollerMessage(int requestCode, String tag, boolean withCache) {
        post(URLHelper.RAID_API_URL, "raid.scrollmessage", null, tag, requestCode, ScrollMessageListBean.class,
                withCache);
    }

    /** The goods on offer (params[type]: "my_guess" when opened from my guesses). */
    public void getGoodsList(int requestCode, String tag, String type, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[type]", type == null ? "" : type);
        post(URLHelper.RAID_API_URL, "raid.goodslist", params, tag, requestCode, GoodsListBean.class, withCache);
    }

    /** A goods' current round, by its id or, without one, by its series (define id). */
    public void getGoodsDetail(int requestCode, String tag, String goodsId, String defineId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[goods_id]", goodsId == null ? "" : goodsId);
        params.put("params[define_id]", defineId == null ? "" : defineId);
        post(URLHelper.RAID_API_URL, "raid.goodsdetail", params, tag, requestCode, GoodsBean.class, withCache);
    }

    /** Who took part in the current round, after the row whose sort is lastId ("0": from the newest). */
    public void getGoodsCurrentRecord(int requestCode, String tag, String goodsId, String lastId, String defineId,
            boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[goods_id]", goodsId == null ? "" : goodsId);
        params.put("params[last_id]", lastId);
        params.put("params[define_id]", defineId == null ? "" : defineId);
        post(URLHelper.RAID_API_URL, "raid.currentrecord", params, tag, requestCode, GoodsCurRecordListBean.class,
                withCache);
    }

    /**
     * Buys (exchange) or wishes count times in a goods, paid with the user's coins of
     * currencyType less the red envelope redId; confirm "1" accepts what is left when fewer
     * remain than asked. The server answers whether it was done (return_code 1) or why not.
     */
    public void payGoods(int requestCode, String tag, String goodsId, String currencyType, String count,
            String redId, String cast, String confirm, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[goods_id]", goodsId);
        params.put("params[currency_type]", currencyType == null ? "" : currencyType);
        params.put("params[count]", count);
        params.put("params[red_id]", redId == null ? "" : redId);
        params.put("params[cast]", cast == null ? "" : cast);
        params.put("params[confirm]", confirm);
        post(URLHelper.RAID_API_URL, "raid.pay", params, tag, requestCode, GoodsPayBaseBean.class, withCache);
    }

    /** The best red envelope the user may use on a purchase of cast coins of goods types. */
    public void getUseRedEnvelope(int requestCode, String tag, String types, String currencyType, String cast,
            boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[types]", types == null ? "" : types);
        params.put("params[currency_type]", currencyType == null ? "" : currencyType);
        params.put("params[cast]", cast);
        post(URLHelper.RAID_API_URL, "raid.useredpacket", params, tag, requestCode, PreferentialBaseBean.class,
                withCache);
    }

    /** All the red envelopes the user may use on such a purchase. */
    public void getRedEnvelopeList(int requestCode, String tag, String types, String currencyType, String cast,
            boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[types]", types == null ? "" : types);
        params.put("params[currency_type]", currencyType == null ? "" : currencyType);
        params.put("params[cast]", cast);
        post(URLHelper.RAID_API_URL, "raid.redpacketlist", params, tag, requestCode, RedEnvelopeListBean.class,
                withCache);
    }

    /** The rounds the user wished in, after the row whose sort is lastId. */
    public void getMyGoodsAllRecord(int requestCode, String tag, String lastId, boolean withCache) {
        post(URLHelper.RAID_API_URL, "raid.myrecord", lastIdParams(lastId), tag, requestCode,
                MyAllRecordListBean.class, withCache);
    }

    /** The prizes the user won, after the row whose sort is lastId. */
    public void getMyGoodsLuckyRecord(int requestCode, String tag, String lastId, boolean withCache) {
        post(URLHelper.RAID_API_URL, "raid.myluckyrecord", lastIdParams(lastId), tag, requestCode,
                MyLuckyRecordListBean.class, withCache);
    }

    /** The goods the user bought (exchange), after the row whose sort is lastId. */
    public void getMyGoodsBuyRecord(int requestCode, String tag, String lastId, boolean withCache) {
        post(URLHelper.RAID_API_URL, "raid.mybuyrecord", lastIdParams(lastId), tag, requestCode,
                MyLuckyRecordListBean.class, withCache);
    }

    /** The winners of the past rounds of a series. */
    public void getGoodsLastRecord(int requestCode, String tag, String seriesId, String lastId, boolean withCache) {
        HashMap<String, String> params = lastIdParams(lastId);
        params.put("params[define_id]", seriesId == null ? "" : seriesId);
        post(URLHelper.RAID_API_URL, "raid.lastrecord", params, tag, requestCode, GoodsLastRecordListBean.class,
                withCache);
    }

    /** When a user took part in a round and how many times. */
    public void getGoodsPartIn(int requestCode, String tag, String goodsId, String userId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[goods_id]", goodsId == null ? "" : goodsId);
        params.put("params[user_id]", userId == null ? "" : userId);
        post(URLHelper.RAID_API_URL, "raid.partin", params, tag, requestCode, GoodsPartInListBean.class, withCache);
    }

    /** Tells the server the user has seen the prize message messageId. */
    public void rewardMessageReport(int requestCode, String tag, String messageId, boolean withCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[message_id]", messageId);
        post(URLHelper.RAID_API_URL, "raid.rewardmessagereport", params, tag, requestCode, BaseBean.class,
                withCache);
    }

    private static HashMap<String, String> lastIdParams(String lastId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", lastId == null ? "0" : lastId);
        return params;
    }
}
