package com.evvenix.wallet.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.wallet.bean.CardRecordBean;
import com.evvenix.wallet.bean.CoinRecordBean;
import com.evvenix.wallet.bean.LuckyRecordDataBean;

import java.util.Map;

/**
 * The user's records: coins of a type, wish cards (props), one prize won.
 */
public class RecordDao extends ApiDao {
    private static final String TAG = "RecordDao";

    /** The coin record of params[coin_type], after params[last_id]/params[last_time] ("0": newest). */
    public void getMyCoinRecord(int requestCode, Map<String, String> params) {
        post(null, "coins.record", params, TAG, requestCode, CoinRecordBean.class, false);
    }

    /** The wish-card record, after params[last_id]/params[last_time]. */
    public void getMyCardRecord(int requestCode, Map<String, String> params) {
        post(null, "stageproperty.cardrecord", params, TAG, requestCode, CardRecordBean.class, false);
    }

    /** A prize or exchange record (params[goods_id], params[record_id]) with its address and delivery. */
    public void getLuckyRecord(int requestCode, Map<String, String> params) {
        post(URLHelper.RAID_API_URL, "raid.luckyrecord", params, TAG, requestCode, LuckyRecordDataBean.class,
                false);
    }
}
