package com.evvenix.wallet.bean;

import java.io.Serializable;

/** An order for the payment client: its id, the client's order string, the server's signature. */
public class PayInfoEntity implements Serializable {
    /**
     * Kept as the server sends them; nothing here builds or checks the order string or the
     * signature.
     */
    private String order_id;
    private String pay_info;
    private String signature;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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
