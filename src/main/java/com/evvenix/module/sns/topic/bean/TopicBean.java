/*
 * Carries a post or article as a flat set of fields, almost all of them strings, plus several
 * lists of media and covers and two nested objects. Nothing is parsed or checked when set, so
 * counts, flags and times come back as the text given. Only the two cover helpers derive a value:
 * both take the first entry of their list through one private helper that returns null for a
 * missing or empty list. The list fields have no initializer, so unlike the page beans they stay
 * null until set.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;

import java.util.ArrayList;

/**
 * A post or article as the lists (recommend feed, favourites, strategy lists) and the detail
 * pages read it. type "1" = post, "2" = news, "3" = notice, "6" = match; "4"/"gdt" mark an
 * advert put in the list by the app. redirect_type "7"/"8"/"9" send a recommend row to the
 * guess pages instead of the detail page.
 */
public class TopicBean extends BaseBean {
    /**
     * id and topic_id are separate fields; nothing here links them, so each must be set on its
     * own.
     */
    private String id;
    private String user_id;
    private String topic_id;
    /**
     * type is text, so checks against the codes above must use string equality, and a missing type
     * is null rather than any code.
     */
    private String type;
    private String title;
    /**
     * title_long is independent of title; neither is derived from the other.
     */
    private String title_long;
    private String content;
    private String author;
    /**
     * author is a plain string while author_detail is an object; nothing keeps the two in step.
     */
    private AuthorDetail author_detail;
    private String user_name;
    private String avatar_url;
    private String userLogoFrameId;
    /**
     * is_vip and gender are raw strings, with no boolean or enum reader here.
     */
    private String is_vip;
    private String gender;
    /**
     * The only int field: when never set it is 0, which cannot be told apart from an explicit 0.
     */
    private int certification_title;
    private String service_area_name;
    /**
     * A nested object that can be null; read its career only after a null check.
     */
    private GameBindInfo gameBindInfo;
    /**
     * publish_time and recommend_time are kept as text with no format enforced, so sorting by them
     * needs parsing.
     */
    private String publish_time;
    private String recommend_time;
    /**
     * Counts are text, so adding or comparing them needs parsing first.
     */
    private String comment_count;
    private String good_count;
    private String tag_desc;
    /**
     * sticky_type, bet_status, is_lock and has_video are flags kept as raw strings; unlike
     * TopicActionBean, this class gives them no boolean reader.
     */
    private String sticky_type;
    private String bet_count;
    private String bet_status;
    private String is_lock;
    private String has_video;
    /**
     * video_length is a string, so any duration math needs parsing first.
     */
    private String video_length;
    private String cover_image_url;
    /**
     * This and the list fields below start null; the setters store the given list itself, so later
     * changes to it show through the getters.
     */
    private ArrayList<VideoBean> videos;
    private ArrayList<UrlsBean> video_image_url;
    /**
     * images holds FeedsBean.FeedsImageBean objects while image_urls holds plain strings; the two
     * are separate lists.
     */
    private ArrayList<FeedsBean.FeedsImageBean> images;
    private ArrayList<String> image_urls;
    private ArrayList<String> recommend_covers;
    private ArrayList<String> recommend_banner_covers;
    /**
     * redirect_type is text, and redirect_data is held as given, with no check that it fits
     * redirect_type.
     */
    private String redirect_type;
    private String redirect_data;
    private String my_sort;
    private String share_url;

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

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public AuthorDetail getAuthor_detail() {
        return author_detail;
    }

    public void setAuthor_detail(AuthorDetail author_detail) {
        this.author_detail = author_detail;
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

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }

    public String getService_area_name() {
        return service_area_name;
    }

    public void setService_area_name(String service_area_name) {
        this.service_area_name = service_area_name;
    }

    public GameBindInfo getGameBindInfo() {
        return gameBindInfo;
    }

    public void setGameBindInfo(GameBindInfo gameBindInfo) {
        this.gameBindInfo = gameBindInfo;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getSticky_type() {
        return sticky_type;
    }

    public void setSticky_type(String sticky_type) {
        this.sticky_type = sticky_type;
    }

    public String getBet_count() {
        return bet_count;
    }

    public void setBet_count(String bet_count) {
        this.bet_count = bet_count;
    }

    public String getBet_status() {
        return bet_status;
    }

    public void setBet_status(String bet_status) {
        this.bet_status = bet_status;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public ArrayList<VideoBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoBean> videos) {
        this.videos = videos;
    }

    public ArrayList<UrlsBean> getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(ArrayList<UrlsBean> video_image_url) {
        this.video_image_url = video_image_url;
    }

    public ArrayList<FeedsBean.FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<String> image_urls) {
        this.image_urls = image_urls;
    }

    public ArrayList<String> getRecommend_covers() {
        return recommend_covers;
    }

    public void setRecommend_covers(ArrayList<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }

    public ArrayList<String> getRecommend_banner_covers() {
        return recommend_banner_covers;
    }

    public void setRecommend_banner_covers(ArrayList<String> recommend_banner_covers) {
        this.recommend_banner_covers = recommend_banner_covers;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

    public String getMy_sort() {
        return my_sort;
    }

    public void setMy_sort(String my_sort) {
        this.my_sort = my_sort;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /** The first recommend cover, or null. */
    public String getRecommendCover() {
        // With covers ["a", "b"] this returns "a"; with a null or empty list it returns null
        // instead of throwing.
        return first(recommend_covers);
    }

    /** The first wide (banner) recommend cover, or null: such a row shows one large picture. */
    public String getRecommendBannerCover() {
        // Reads recommend_banner_covers, a separate list from recommend_covers, so a row can have
        // one without the other.
        return first(recommend_banner_covers);
    }

    /**
     * Checks for null before isEmpty, so a missing list never reaches get(0); callers still need
     * to handle a null result.
     */
    private static String first(ArrayList<String> list) {
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /** The author's bound game role as a post shows it. */
    public static class GameBindInfo implements java.io.Serializable {
        /**
         * career is the one value this holder keeps, as text.
         */
        private String career;

        public String getCareer() {
            return career;
        }

        public void setCareer(String career) {
            this.career = career;
        }
    }
}
