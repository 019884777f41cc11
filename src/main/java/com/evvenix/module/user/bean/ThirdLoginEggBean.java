package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;

/**
 * The answer of asking a code for binding a phone to a third-party sign-in: the account the phone already has, if any.
 */
public class ThirdLoginEggBean extends BaseBean {
    /**
     * Read from the answer's top level, not from "data", under this exact key. Null when the phone
     * has no account.
     */
    private UserBean.UserMasterBean user_simply_info_of_phone;

    public UserBean.UserMasterBean getUser_simply_info_of_phone() {
        return user_simply_info_of_phone;
    }

    public void setUser_simply_info_of_phone(UserBean.UserMasterBean user_simply_info_of_phone) {
        this.user_simply_info_of_phone = user_simply_info_of_phone;
    }
}
