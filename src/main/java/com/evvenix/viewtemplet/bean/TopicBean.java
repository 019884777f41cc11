/*
 * Holds one forum topic or post: ids, titles, author details, counts, flags, media lists and
 * timestamps, most of them kept as strings. Getters and setters give plain access, except that
 * setComment_count normalises its input to a non-negative integer string and getRecommendCover
 * picks the first recommended cover. The class is Parcelable: writeToParcel writes 38 values in a
 * fixed order and CREATOR reads them back in that order into a fresh instance, so adding, removing
 * or moving a parcelled field means editing both places in step.
 */
package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;

import java.util.ArrayList;

public class TopicBean extends BaseBean implements Parcelable {
    private String id;
    private String user_id;
    private String title;// 标题
    private String title_long;// 长标题
    /**
     * Starts empty rather than null so callers can iterate before a setter runs.
     */
    private ArrayList<String> image_urls = new ArrayList<>();// 图片列表
    private ArrayList<UrlsBean> video_image_url = new ArrayList<>();//视频封面
    private String media_type;// 媒体类型
    private String cover_image_url;//视频封面
    private String user_name;// 用户名
    private String avatar_url;// 头像
    private String publish_time;// 发布时间
    private String reply_time;// 回复时间
    private String status;// 审核状态
    private String comment_count;// 评论的条数
    private String square_sticky;
    private String content;// 内容
    private ArrayList<FeedsBean.FeedsImageBean> images;//图片集合
    private String is_lz;//是否显示楼主字样
    private String has_video;//是否有视频
    private ArrayList<VideoBean> videos = new ArrayList<>();//视频内容
    private String type;
    private String share_url;//分享的url
    private ArrayList<String> recommend_covers = new ArrayList<>();
    private String good_count;// 赞的个数
    private String is_lock;
    private String author;
    private String is_fav;
    private String is_down;
    private String down_count;
    private String is_up;

    public void setRecommend_covers(ArrayList<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }

    private String is_editor;

    public String getGender() {
        return gender;
    }

    public String getService_area_name() {
        return service_area_name;
    }

    private String gender;
    private String service_area_name;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setService_area_name(String service_area_name) {
        this.service_area_name = service_area_name;
    }

    /**
     * Returns the first recommended cover, or null when the list is null or empty. For example,
     * ["a.jpg", "b.jpg"] gives "a.jpg".
     */
    public String getRecommendCover() {
        if (recommend_covers != null && recommend_covers.size() > 0) {
            return recommend_covers.get(0);
        }
        return null;
    }

    public String getSquare_sticky() {
        return square_sticky;
    }

    public void setSquare_sticky(String square_sticky) {
        this.square_sticky = square_sticky;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<String> getRecommend_covers() {
        return recommend_covers;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setSticky_type(String sticky_type) {
        this.sticky_type = sticky_type;
    }

    public void setEssence_type(String essence_type) {
        this.essence_type = essence_type;
    }

    public String getSticky_type() {
        return sticky_type;
    }

    public String getEssence_type() {
        return essence_type;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    private String topic_id;//话题id
    private String sticky_type;//置顶类型
    private String essence_type;//精华类型
    private String topic_type;

    public void setIs_lz(String is_lz) {
        this.is_lz = is_lz;
    }

    public ArrayList<FeedsBean.FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
        this.images = images;
    }

    public String getIs_lz() {
        return is_lz;
    }

    public ArrayList<UrlsBean> getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(ArrayList<UrlsBean> video_image_url) {
        this.video_image_url = video_image_url;
    }

    public ArrayList<VideoBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoBean> videos) {
        this.videos = videos;
    }

    /**
     * 头像链接
     */
    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * 是否收藏
     */
    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    /**
     * 是否举报
     */
    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getIs_down() {
        return is_down;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setIs_editor(String is_editor) {
        this.is_editor = is_editor;
    }

    public String getIs_editor() {
        return is_editor;
    }

    /**
     * Used by CREATOR, which fills the fields afterwards, and the field initialisers leave the
     * four list fields empty rather than null.
     */
    public TopicBean() {
    }

    /**
     * Returns the same CREATOR object as the static field.
     */
    public static Creator<TopicBean> getCreator() {
        return CREATOR;
    }

    public ArrayList<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    /**
     * 用户名
     */
    public String getUser_name() {
        return user_name;
    }

    /**
     * 头像链接
     */
    public String getAvatar_url() {
        return avatar_url;
    }

    /**
     * 贴子发表时间
     */
    public String getPublish_time() {
        return publish_time;
    }

    /**
     * 是否顶
     */
    public String getIs_up() {
        return is_up;
    }

    /**
     * 状态
     */
    public String getStatus() {
        return status;
    }

    /**
     * 内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 评论数
     */
    public String getComment_count() {
        return comment_count;
    }

    public String getImage_count() {
        return image_count;
    }

    /**
     * 用户名
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * 头像链接
     */
    public void setAvater_url(String avatar_url) {
        // Writes the same field as setAvatar_url, so either spelling sets the avatar.
        this.avatar_url = avatar_url;
    }

    /**
     * 贴子发表时间
     */
    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * 评论的回复时间
     */
    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    /**
     * 推荐的时间
     */
    public String getRecommend_time() {
        return recommend_time;
    }

    /**
     * 推荐时间
     */
    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    /**
     * 是否顶
     */
    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    /**
     * 状态
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 评论数
     */
    public void setComment_count(String comment_count) {
        // Parses the input as an int and stores it back as a string. "12" stays "12", "+5" becomes
        // "5", and null, "", " 7", "abc" or anything past the int range such as "3000000000" make
        // parseInt throw, which gives "0".
        int count = 0;
        try {
            count = Integer.parseInt(comment_count);
        } catch (Exception e) {
            count = 0;
        }
        // Clamping after parsing turns any negative count into 0, so "-3" is stored as "0".
        if (count < 0) {
            count = 0;
        }
        this.comment_count = String.valueOf(count);
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    /**
     * Overrides the BaseBean accessor, keeping the id in this class's own field.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getMy_sort() {
        return my_sort;
    }

    public void setMy_sort(String my_sort) {
        this.my_sort = my_sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are part of the parcelled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format: CREATOR must read the same 38 values in exactly this
        // order, or every later field gets a shifted value.
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.title_long);
        // writeStringList pairs with createStringArrayList on the read side, and a null list is
        // written as null.
        dest.writeStringList(this.image_urls);
        dest.writeString(this.media_type);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.user_name);
        dest.writeString(this.avatar_url);
        dest.writeString(this.publish_time);
        dest.writeString(this.reply_time);
        dest.writeString(this.status);
        dest.writeString(this.comment_count);
        dest.writeString(this.square_sticky);
        dest.writeString(this.content);
        // The list goes through Java serialization, so every element must be serializable at
        // runtime or the write throws.
        dest.writeSerializable(this.images);
        dest.writeString(this.is_lz);
        dest.writeString(this.has_video);
        dest.writeString(this.type);
        dest.writeString(this.share_url);
        dest.writeStringList(this.recommend_covers);
        dest.writeString(this.good_count);
        dest.writeString(this.is_lock);
        dest.writeString(this.author);
        dest.writeString(this.is_fav);
        dest.writeString(this.is_down);
        dest.writeString(this.down_count);
        dest.writeString(this.is_up);
        dest.writeString(this.is_editor);
        dest.writeString(this.gender);
        dest.writeString(this.service_area_name);
        dest.writeString(this.topic_id);
        dest.writeString(this.sticky_type);
        dest.writeString(this.essence_type);
        dest.writeString(this.topic_type);
        dest.writeString(this.my_sort);
        dest.writeString(this.image_count);
        dest.writeString(this.recommend_time);
    }

    /**
     * The platform finds this public static CREATOR by name to rebuild a TopicBean from a Parcel.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel source) {
            // Rebuilt through the no-arg constructor, reading the values in the order that
            // writeToParcel writes them.
            TopicBean bean = new TopicBean();
            // title goes through setTitle, which only assigns, and the rest are set on the fields
            // directly; comment_count is read straight into its field, so the setter's parsing
            // does not run a second time.
            bean.setTitle(source.readString());
            bean.id = source.readString();
            bean.user_id = source.readString();
            bean.title_long = source.readString();
            // createStringArrayList gives null when a null list was written, so a null image_urls
            // comes back null rather than empty.
            bean.image_urls = source.createStringArrayList();
            bean.media_type = source.readString();
            bean.cover_image_url = source.readString();
            bean.user_name = source.readString();
            bean.avatar_url = source.readString();
            bean.publish_time = source.readString();
            bean.reply_time = source.readString();
            bean.status = source.readString();
            bean.comment_count = source.readString();
            bean.square_sticky = source.readString();
            bean.content = source.readString();
            // An unchecked cast of whatever writeSerializable stored, giving a deserialized list
            // rather than the original object.
            bean.images = (ArrayList<FeedsBean.FeedsImageBean>) source.readSerializable();
            bean.is_lz = source.readString();
            bean.has_video = source.readString();
            bean.type = source.readString();
            bean.share_url = source.readString();
            bean.recommend_covers = source.createStringArrayList();
            bean.good_count = source.readString();
            bean.is_lock = source.readString();
            bean.author = source.readString();
            bean.is_fav = source.readString();
            bean.is_down = source.readString();
            bean.down_count = source.readString();
            bean.is_up = source.readString();
            bean.is_editor = source.readString();
            bean.gender = source.readString();
            bean.service_area_name = source.readString();
            bean.topic_id = source.readString();
            bean.sticky_type = source.readString();
            bean.essence_type = source.readString();
            bean.topic_type = source.readString();
            bean.my_sort = source.readString();
            bean.image_count = source.readString();
            bean.recommend_time = source.readString();
            return bean;
        }

        @Override
        public TopicBean[] newArray(int size) {
            // Supplies typed arrays when TopicBean arrays are read from a Parcel.
            return new TopicBean[size];
        }
    };

    /**
     * These three are declared after CREATOR but are ordinary instance fields, and they are the
     * last three values written and read.
     */
    private String my_sort;
    private String image_count;
    private String recommend_time;

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
    }
}
