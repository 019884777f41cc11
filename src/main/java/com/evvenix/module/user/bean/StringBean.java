package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * An answer whose "data" is text; a refused third-party sign-in (code 706: the nickname is taken)
 * comes as one.
 */
public class StringBean extends BaseBean {
    /**
     * Null when the answer has no "data" key.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
