/*
 * Holds one comment or post for the topic module: author details, the user being replied to,
 * counters, images, and links to a parent comment and child comments. Most values are plain
 * strings, returned exactly as stored. getContent and getImages are the exceptions: one flattens
 * the text and the other creates the image list on demand. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, so a new field needs a read and a
 * write at matching positions. Nested parent and child comments are parceled recursively through
 * CREATOR.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的bean
 */
public class CommentBean extends BaseBean implements Parcelable {

    /**
     * 用户主题表的id
     */
    private String id;


    /**
     * 类别表的id
     */
    private String topic_id;


    /**
     * 帖子的标题
     */
    private String title;

    /**
     * 用户的昵称
     */
    private String user_name;

    /**
     * 用户的头像框ID
     */
    private String userLogoFrameId;

    /**
     * 是否是VIP用户
     */
    private String is_vip;

    /**
     * 用户的头像
     */
    private String avatar_url;

    /**
     * 发布时间
     */
    private String publish_time;

    /**
     * 性别
     */
    private String gender;

    /**
     * 用来表示是否喜欢否已经顶过
     */
    private String is_up;

    /**
     * 帖子的正文
     */
    private String content;

    /**
     * 是否加锁
     */

    private String is_lock;


    private String status;

    /**
     * 帖子的排序
     */
    private String sort;


    /**
     * 是否要显示删除
     */
    private boolean mDelete = true;


    /**
     * 评论下方的图片
     */
    private ArrayList<FeedsBean.FeedsImageBean> images;

    /**
     * Second image list, kept apart from images. Unlike getImages, its getter returns the field as
     * stored, so it stays null until set, though the Parcel constructor always gives it a list.
     */
    private ArrayList<FeedsBean.FeedsImageBean> image_urls;

    /**
     * 帖子的父节点，一条帖子可能有父节点，也可能没有父节点
     */
    private CommentBean parent;

    /**
     * 帖子的子节点
     */
    private List<CommentBean> comments = new ArrayList<CommentBean>();

    /**
     * 原始的内容
     */
    private String content_raw;

    /**
     * 喜爱数
     */
    private String good_count;

    /**
     * 踩的数量
     */
    private String down_count;
    /**
     * 评论数
     */
    private String comment_count;

    /**
     * 评论框下方显示几个图片
     */
    private int image_count;

    private String is_lz;

    /**
     * 显示文字为还有N条回复
     */
    private String more_second;

    /**
     * 评论用户ID
     */
    private String user_id;
    /**
     * 回帖用户ID
     */
    private String to_user_id;
    /**
     * 回帖用户名称
     */
    private String to_user_name;

    /**
     * 回帖用户是不是楼主
     */
    private String to_user_is_lz;

    private String is_editor;

    /**
     * 是否是空View
     */
    private boolean isEmptyView = false;

    /**
     * 用户认证类型
     */
    private int certification_title;


    /**
     * 判明用户认证显示的文字；
     */
    private String certification_describes;

    /**
     * 回帖用户是否是VIP
     */

    private String to_user_is_vip;


    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }

    public String getCertification_describes() {
        return certification_describes;
    }

    public void setCertification_describes(String certification_describes) {
        this.certification_describes = certification_describes;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Stores the given list by reference. Passing null leaves comments null; writeTypedList then
     * writes a null marker, and createTypedArrayList reads that back as null.
     */
    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    /**
     * Creates and keeps an empty list when images is null, so callers can add to or iterate the
     * result without a null check. Later calls return that same list object.
     */
    public ArrayList<FeedsBean.FeedsImageBean> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<FeedsBean.FeedsImageBean> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<FeedsBean.FeedsImageBean> image_urls) {
        this.image_urls = image_urls;
    }

    public CommentBean getParent() {
        return parent;
    }

    public void setParent(CommentBean parent) {
        this.parent = parent;
    }

    public void setIs_lz(String is_lz) {
        this.is_lz = is_lz;
    }

    public String getIs_lz() {
        return is_lz;
    }

    public void setContent_raw(String content_raw) {
        this.content_raw = content_raw;
    }

    public String getContent_raw() {
        return content_raw;
    }

    public void setEmptyView(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    public boolean isEmptyView() {
        return isEmptyView;
    }

    public String getMore_second() {
        return more_second;
    }

    public void setMore_second(String more_second) {
        this.more_second = more_second;
    }

    public String getIs_editor() {
        return is_editor;
    }

    public void setIs_editor(String is_editor) {
        this.is_editor = is_editor;
    }

    /**
     * 设置评论内用用户ID
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTo_user_is_lz() {
        return to_user_is_lz;
    }

    public void setTo_user_is_lz(String to_user_is_lz) {
        this.to_user_is_lz = to_user_is_lz;
    }

    /**
     * 设置回帖用户
     */
    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    /**
     * 设置回帖用户名称
     */
    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    /**
     * 评论内用用户ID
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * 获取回帖用户ID
     */
    public String getTo_user_id() {
        return to_user_id;
    }

    /**
     * 获取回帖用户名称
     */
    public String getTo_user_name() {
        return to_user_name;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getIs_up() {
        return is_up;
    }

    /**
     * Builds a new string on each call: line breaks become spaces and every exact "<br />" is
     * dropped. For example, "a\nb<br />c" returns "a bc", and null content returns an empty
     * string. Other spellings such as "<br>" are left in place. The stored field is not changed,
     * so writeToParcel still writes the raw text.
     */
    public String getContent() {
        if (content != null) {
            return content.replace("\n", " ").replace("<br />", "");
        }
        return "";
    }

    /**
     * Counts are kept and returned as unparsed strings, so callers must parse them and handle null
     * themselves.
     */
    public String getGood_count() {
        return good_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Writes the same avatar_url field as setAvatar_url, so either spelling gives the same value
     * from getAvatar_url.
     */
    public void setAvater_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Overrides the BaseBean accessor to use this class's own id field, which is the value the
     * Parcel methods carry.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * mDelete starts as true, so the delete option is on unless turned off. It travels through the
     * Parcel as a single byte.
     */
    public void setDelete(boolean mDelete) {
        this.mDelete = mDelete;
    }

    public boolean getDelete() {
        return this.mDelete;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }


    /**
     * Plain int that is 0 until set. Nothing here keeps it in step with the actual size of images.
     */
    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public String getTo_user_is_vip() {
        return to_user_is_vip;
    }

    public void setTo_user_is_vip(String to_user_is_vip) {
        this.to_user_is_vip = to_user_is_vip;
    }

    /**
     * Leaves every field at its default: comments is an empty list, mDelete is true, isEmptyView
     * is false, and images, image_urls and parent are null.
     */
    public CommentBean() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one mismatch shifts every later value into the wrong field. Booleans come back
     * from a byte where any non-zero value means true.
     */
    protected CommentBean(Parcel in) {
        id = in.readString();
        topic_id = in.readString();
        title = in.readString();
        user_name = in.readString();
        avatar_url = in.readString();
        publish_time = in.readString();
        gender = in.readString();
        is_up = in.readString();
        content = in.readString();
        is_lock = in.readString();
        status = in.readString();
        sort = in.readString();
        is_vip = in.readString();
        mDelete = in.readByte() != 0;
        // Both image lists are created fresh before readList fills them, so after unparceling
        // neither is null, even if it was null when written.
        images = new ArrayList<>();
        in.readList(images, FeedsBean.FeedsImageBean.class.getClassLoader());
        image_urls = new ArrayList<>();
        in.readList(image_urls, FeedsBean.FeedsImageBean.class.getClassLoader());
        // parent is a full CommentBean rebuilt through CREATOR, so its own fields, parent and
        // children are read recursively. A parent written as null reads back as null.
        parent = in.readParcelable(CommentBean.class.getClassLoader());
        // Child comments are rebuilt one by one with CREATOR. The result is a new list, or null if
        // null was written.
        comments = in.createTypedArrayList(CommentBean.CREATOR);
        content_raw = in.readString();
        good_count = in.readString();
        down_count = in.readString();
        comment_count = in.readString();
        image_count = in.readInt();
        is_lz = in.readString();
        more_second = in.readString();
        user_id = in.readString();
        to_user_id = in.readString();
        to_user_name = in.readString();
        to_user_is_lz = in.readString();
        is_editor = in.readString();
        isEmptyView = in.readByte() != 0;
        userLogoFrameId = in.readString();
        certification_title = in.readInt();
        certification_describes = in.readString();
        to_user_is_vip = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(topic_id);
        dest.writeString(title);
        dest.writeString(user_name);
        dest.writeString(avatar_url);
        dest.writeString(publish_time);
        dest.writeString(gender);
        dest.writeString(is_up);
        dest.writeString(content);
        dest.writeString(is_lock);
        dest.writeString(status);
        dest.writeString(sort);
        dest.writeString(is_vip);
        // Stored as 1 for true and 0 for false, matching the != 0 test when reading.
        dest.writeByte((byte) (mDelete ? 1 : 0));
        // writeList records each image's type along with it, which is why the reader supplies
        // FeedsImageBean's class loader to find that class.
        dest.writeList(images);
        dest.writeList(image_urls);
        dest.writeParcelable(parent, flags);
        // writeTypedList writes the children without class names and relies on CREATOR to rebuild
        // them.
        dest.writeTypedList(comments);
        dest.writeString(content_raw);
        dest.writeString(good_count);
        dest.writeString(down_count);
        dest.writeString(comment_count);
        dest.writeInt(image_count);
        dest.writeString(is_lz);
        dest.writeString(more_second);
        dest.writeString(user_id);
        dest.writeString(to_user_id);
        dest.writeString(to_user_name);
        dest.writeString(to_user_is_lz);
        dest.writeString(is_editor);
        dest.writeByte((byte) (isEmptyView ? 1 : 0));
        dest.writeString(userLogoFrameId);
        dest.writeInt(certification_title);
        dest.writeString(certification_describes);
        dest.writeString(to_user_is_vip);
    }

    /**
     * Android uses CREATOR to rebuild instances, and the Parcel constructor uses it for nested
     * children. newArray only allocates an empty array of the requested size.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
