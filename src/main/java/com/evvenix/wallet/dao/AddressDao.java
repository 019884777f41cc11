package com.evvenix.wallet.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.wallet.bean.LuckyRecordDataBean;

import java.util.Map;

/**
 * The shipping address of a prize: saving it and confirming it for a record.
 */
public class AddressDao extends ApiDao {
    /**
     * Both requests post under this one tag, so onDestroy(TAG) cancels both of them together.
     */
    private static final String TAG = "AddressDao";

    /** Confirms the address (params[address_id]) for a prize (params[goods_id], params[record_id]). */
    public void confirmAddress(int requestCode, Map<String, String> params) {
        post(URLHelper.RAID_API_URL, "raid.confirmaddress", params, TAG, requestCode, BaseBean.class, false);
    }

    /**
     * Saves the user's address (params[id] when it changes a saved one, params[name], params[phone],
     * params[qq], params[province], params[city], params[county], params[street]); the answer
     * carries the saved address with its id.
     */
    public void saveAddress(int requestCode, Map<String, String> params) {
        // SavedAddressBean is passed as the bean class, so onSuccess hands over that type, while
        // confirmAddress hands a plain BaseBean.
        post(URLHelper.RAID_API_URL, "raid.saveaddress", params, TAG, requestCode, SavedAddressBean.class, false);
    }

    /** Answer of saveAddress. */
    public static class SavedAddressBean extends BaseBean {
        private com.evvenix.wallet.bean.AddressBean data;

        public com.evvenix.wallet.bean.AddressBean getData() {
            return data;
        }

        public void setData(com.evvenix.wallet.bean.AddressBean data) {
            this.data = data;
        }
    }
}
