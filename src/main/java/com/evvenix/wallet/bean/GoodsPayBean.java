/*
 * The result of payGoods, carried inside GoodsPayBaseBean. return_code tells whether the purchase
 * or wish went through, and value carries the record or the server's figure. record_id,
 * deliver_type and model_type come along as plain fields.
 */
package com.evvenix.wallet.bean;

import java.io.Serializable;

/** The purchase result (return_code 1: done; value: the record or the server's figure). */
public class GoodsPayBean implements Serializable {
    /**
     * A primitive int, so a code that was never set reads as 0, not as 1 (done).
     */
    private int return_code;
    /**
     * Always text, even when it holds a figure, so the caller must parse it.
     */
    private String value;
    private String record_id;
    private int deliver_type;
    private int model_type;

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public int getDeliver_type() {
        return deliver_type;
    }

    public void setDeliver_type(int deliver_type) {
        this.deliver_type = deliver_type;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }
}
