package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * A VIP order made by the server: its id, the type of payment (1 WeChat, 2 Alipay), what the pay SDK takes and the signature the result check sends back.
 */
public class VipBuyBean extends BaseBean {
    private VipBuyDetailBean data;

    public VipBuyDetailBean getData() {
        return data;
    }

    public void setData(VipBuyDetailBean data) {
        this.data = data;
    }

    /**
     * The order.
     */
    public static class VipBuyDetailBean implements java.io.Serializable {
        private String order_id;
        /**
         * Kept as text, so compare with "1" or "2" as strings; the same number goes back as
         * params[type] in the check.
         */
        private String type;
        private String pay_info;
        /**
         * Sent back unchanged as params[signature] in vip.checkbuyresult, together with this
         * order_id.
         */
        private String signature;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPay_info() {
            return pay_info;
        }

        public void setPay_info(String pay_info) {
            this.pay_info = pay_info;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
