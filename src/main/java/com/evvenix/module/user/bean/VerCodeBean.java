package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of asking a sign-up code (user.getregistcode): canlogin is true when the phone
 * already has an account, which then signs in with the code instead of registering.
 */
public class VerCodeBean extends BaseBean {
    private boolean canlogin;

    /**
     * Filled through setCanlogin from the answer's canlogin field; false when the field is absent.
     */
    public boolean canlogin() {
        return canlogin;
    }

    public void setCanlogin(boolean canlogin) {
        this.canlogin = canlogin;
    }
}
