/*
 * Holds a list of FriendBean entries with an is_update flag (true by default) and a long version
 * (0 by default). It also offers a static check for whether an IM id counts as registered. The
 * list accessors read and return the data list directly. FriendBean is a plain holder for avatar,
 * IM id, nickname, VIP mark, sex and self_explicable.
 */
package com.evvenix.module.sns.topic.bean;

import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class FriendListBean extends ListBean<FriendListBean.FriendBean, FriendListBean> {

    private ArrayList<FriendBean> data = new ArrayList<>();

    private boolean is_update = true;

    private long version = 0;


    public ArrayList<FriendBean> getData() {
        return data;
    }

    public void setData(ArrayList<FriendBean> data) {
        this.data = data;
    }

    public boolean is_update() {
        return is_update;
    }

    public void setIs_update(boolean is_update) {
        this.is_update = is_update;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * 返回是否注册了IM
     * @param im_id 需要判断的IM_ID
     * @return 是否注册了IM
     */
    public static boolean isImRegistered(String im_id) {
        // True only when im_id is non-empty and not the exact string "0". null, "" and "0" give
        // false, and "1024" gives true. "00" or " " also count as registered, because only the
        // exact "0" is rejected.
        return !TextUtils.isEmpty(im_id) && !im_id.equals("0");
    }

    @Override
    public void addNewData(FriendListBean feedsListBean) {

    }

    @Override
    public void addOldData(FriendListBean feedsListBean) {

    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public FriendBean getItem(int position) {
        // Returns null for an empty list. Otherwise the position must be in range, or
        // ArrayList.get throws IndexOutOfBoundsException.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<FriendBean> getItemList() {
        return data;
    }

    public static class FriendBean extends BaseBean {

        private String avatar;

        private String im_id;

        private String nickname;
        //个人vip标识符
        private String is_vip;

        /**
         * Defaults to 0 when the value is never set.
         */
        private int sex = 0;

        private String self_explicable;

        public FriendBean() {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSelf_explicable() {
            return self_explicable;
        }

        public void setSelf_explicable(String self_explicable) {
            this.self_explicable = self_explicable;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }
    }

}
