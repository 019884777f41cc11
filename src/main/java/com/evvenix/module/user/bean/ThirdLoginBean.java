package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of a first third-party sign-in that needs a profile: whether the platform's nickname may be used (nickEnable 1) or not (0).
 */
public class ThirdLoginBean extends BaseBean {
    /**
     * Null when the answer has no data.
     */
    private ThirdLoginData data;

    public ThirdLoginData getData() {
        return data;
    }

    public void setData(ThirdLoginData data) {
        this.data = data;
    }

    /**
     * The sign-in's data.
     */
    public static class ThirdLoginData implements java.io.Serializable {
        /**
         * Primitive, so a missing nickEnable reads 0, the same as the nickname may not be used.
         */
        private int nickEnable;

        public int getNickEnable() {
            return nickEnable;
        }

        public void setNickEnable(int nickEnable) {
            this.nickEnable = nickEnable;
        }
    }
}
