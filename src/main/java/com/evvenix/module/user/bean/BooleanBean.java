package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * An answer whose "data" is true or false (a code verified, a password reset, a nickname free...).
 */
public class BooleanBean extends BaseBean {
    /**
     * Primitive, so a missing "data" reads as false.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
