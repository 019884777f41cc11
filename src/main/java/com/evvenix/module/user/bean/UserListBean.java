package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;

import java.util.List;

/**
 * A list of users (a user's fans or follows).
 */
public class UserListBean extends BaseBean {
    /**
     * Null when the answer has no data; an empty list means no users.
     */
    private List<UserBean.UserMasterBean> data;

    public List<UserBean.UserMasterBean> getData() {
        return data;
    }

    public void setData(List<UserBean.UserMasterBean> data) {
        this.data = data;
    }
}
