/*
 * Holds the user list returned for a set of IM ids. Each entry ties an app user_id to an im_id and
 * carries the nickname and avatar shown for that partner.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The answer of im.getuserinfo: name and avatar of the IM users of the session list.
 */
public class IMUserListBean extends BaseBean {
    /**
     * Starts empty, so an answer with no data gives an empty list, not null, unless setData(null)
     * is called.
     */
    private ArrayList<IMUserBean> data = new ArrayList<>();

    public ArrayList<IMUserBean> getData() {
        return data;
    }

    public void setData(ArrayList<IMUserBean> data) {
        this.data = data;
    }

    /**
     * One entry per IM user; im_id links it to a chat session and user_id to the app account.
     */
    public static class IMUserBean {
        private String user_id;
        private String im_id;
        private String nickname;
        private String avatar;
        /**
         * Kept as text, not as a boolean.
         */
        private String is_vip;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

    }
}
