/*
 * Holds a page, or a growing run of pages, of the user's comments and replies for a list screen,
 * as a ListBean over UserReplyItemBean rows. addNewData puts fresh pages at the head of the one
 * data list and addOldData puts older pages at its tail. getSize, getItem and getItemList all read
 * that same list, so the screen sees one ordered list. Each row is a plain bean of strings plus
 * two CommentBean references to the comments it answers.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's comments and replies (user.mycomments).
 */
public class UserRelpyListBean extends ListBean<UserRelpyListBean.UserReplyItemBean, UserRelpyListBean> {
    /**
     * Starts empty so the merge methods and getSize work before any page is set; setData swaps in
     * the given list object itself.
     */
    private ArrayList<UserReplyItemBean> data = new ArrayList<>();

    public ArrayList<UserReplyItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserReplyItemBean> data) {
        this.data = data;
    }

    @Override
    public void addNewData(UserRelpyListBean newData) {
        if (newData != null && newData.getData() != null) {
            // A refreshed page goes to the front in its own order: with rows [c, d] held and new
            // rows [a, b], data becomes [a, b, c, d]. A null page or a page with a null list
            // leaves data as it was.
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(UserRelpyListBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            // An older page is appended after the rows already held, for example [a, b] plus [c,
            // d] gives [a, b, c, d]; null input is ignored as in addNewData.
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public UserReplyItemBean getItem(int position) {
        // Indexes data directly, so a position outside 0 to getSize() - 1 throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public List<UserReplyItemBean> getItemList() {
        // Returns the held list itself rather than a copy, so changes made through it show up in
        // getSize and getItem.
        return data;
    }

    /**
     * One comment of the user on a post (topic_type "1") or article ("2"); parent_post is the
     * comment it answers, to_post the reply it answers; topic_status "1" = the post still shows.
     */
    public static class UserReplyItemBean extends BaseBean {
        private String id;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String is_vip;
        private String content;
        private String create_time;
        private String topic_id;
        private String topic_title;
        private String topic_type;
        private String topic_status;
        private String topic_user_name;
        private CommentBean parent_post;
        private CommentBean to_post;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTopic_status() {
            return topic_status;
        }

        public void setTopic_status(String topic_status) {
            this.topic_status = topic_status;
        }

        public String getTopic_user_name() {
            return topic_user_name;
        }

        public void setTopic_user_name(String topic_user_name) {
            this.topic_user_name = topic_user_name;
        }

        public CommentBean getParent_post() {
            return parent_post;
        }

        public void setParent_post(CommentBean parent_post) {
            this.parent_post = parent_post;
        }

        public CommentBean getTo_post() {
            return to_post;
        }

        public void setTo_post(CommentBean to_post) {
            this.to_post = to_post;
        }

    }
}
