package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.VipExperienceBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.toolbox.UploadRequest;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data access of the news, square and topic screens. Each method sets the "api" parameter of the
 * server method and reports to the listener under the caller's request code. withCache hands back
 * the last saved answer of the same call instead of asking the server; notify false only
 * refreshes that saved answer (nobody is told). Requests carry this DAO's own tag, or the tag the
 * caller gives, for {@link #cancelRequest(String)} and {@link #onReleaseAll()}.
 */
public class TopicDao extends SnsDao {
    private static final String TAG = "TopicDao";
    private static RequestQueue sUploadQueue;

    private final Context mContext;
    private final String mTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));
    private final Set<String> mTags = new HashSet<String>();

    /** Hands the list position (and the action type) of a like back with its answer. */
    public static class ActionParam {
        public int pos;
        public int type;

        public ActionParam(int pos, int type) {
            this.pos = pos;
            this.type = type;
        }
    }

    public TopicDao(Context context) {
        mContext = context;
        mTags.add(mTag);
    }

    // ---- recommend page ----

    /** API topic.labellist: the labels (tabs) of the recommend page, params[alias]. */
    public void getTopicLabelsList(Map<String, String> params, int requestCode, boolean withCache) {
        post("topic.labellist", params, requestCode, TopicLabelListBean.class, withCache, true, null, null);
    }

    /** Refreshes the saved labels answer, so the recommend page shows the current labels. */
    public void updateLabelsList(HashMap<String, String> params) {
        post("topic.labellist", params, 0, TopicLabelListBean.class, false, false, null, null);
    }

    /** API topic.recommendlist: a page of the recommend feed of params[tagId] after params[lastId]. */
    public void getRecommendList(Map<String, String> params, int requestCode, boolean withCache) {
        post("topic.recommendlist", params, requestCode, TopicListBean.class, withCache, true, null, null);
    }

    /** API topic.actions: the counters and the user's marks of params[topicId]. */
    public void fetchTopicActions(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("topic.actions", params, requestCode, TopicActionBean.class, withCache, notify, null, null);
    }

    /** API topic.gametopiclist: the strategy posts of a game item (params[id], [type], [lastSort]). */
    public void getGameTopicList(Map<String, String> params, int requestCode, boolean withCache) {
        post("topic.gametopiclist", params, requestCode, TopicListBean.class, withCache, true, null, null);
    }

    // ---- news article ----

    /** API news.detail: the article params[id]. */
    public void fetchNewsContent(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("news.detail", params, requestCode, TopicContentBean.class, withCache, notify, null, null);
    }

    /** API news.recommends: the articles recommended under params[id]. */
    public void fetchNewsRecommends(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("news.recommends", params, requestCode, TopicListBean.class, withCache, notify, null, null);
    }

    /** API news.hotcomments: the hot comments of params[id]. */
    public void fetchNewsHotComments(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("news.hotcomments", params, requestCode, TopicCommentsBean.class, withCache, notify, null, null);
    }

    /** API news.actions: likes, dislikes and comments of params[id], and the user's marks. */
    public void fetchNewsActions(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("news.actions", params, requestCode, TopicActionBean.class, withCache, notify, null, null);
    }

    /** API news.comments: a page of the comments of params[newsId] after params[lastId]. */
    public void fetchNewsComments(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("news.comments", params, requestCode, TopicCommentsBean.class, withCache, notify, null, null);
    }

    /** API news.addcomment: a comment (params[topicId], [content], [parentId], [imageIds][n]). */
    public void sendNewsComment(Map<String, String> params, int requestCode, String tag) {
        post("news.addcomment", params, requestCode, CommentResultBean.class, false, true, tag, null);
    }

    /** API news.delcomment: deletes the comment params[id]; the answer carries the position. */
    public void delNewsComment(Map<String, String> params, int requestCode, int position) {
        post("news.delcomment", params, requestCode, CommentResultBean.class, false, true, null, position);
    }

    /** API vip.experience: the seconds of VIP trial the user has left. */
    public void updateVipExperience(Map<String, String> params, int requestCode) {
        post("vip.experience", params, requestCode, VipExperienceBean.class, false, true, null, null);
    }

    // ---- likes, favourites, reports ----

    /**
     * API topic.up: like (params[action] "0") or dislike ("1") of a post or article. The answer
     * carries the action, as params and as arg1.
     */
    public void upTopic(Map<String, String> params, int requestCode, int position) {
        String action = params.get("params[action]");
        post("topic.up", params, requestCode, CommentResultBean.class, false, true, null, action);
    }

    /** API topic.up from a list: the answer carries the row as an ActionParam. */
    public void upTopic(Map<String, String> params, int requestCode, int position, int type) {
        post("topic.up", params, requestCode, CommentResultBean.class, false, true, null,
                new ActionParam(position, type));
    }

    /** API topic.up on a comment (params[target_type] "1"); the answer carries the position. */
    public void upComment(Map<String, String> params, int requestCode, int position, String status) {
        post("topic.up", params, requestCode, CommentResultBean.class, false, true, null, position);
    }

    /** API user.setfavtopic / user.cancelfavtopic (status "1" / "0"); the answer carries status. */
    public void favTopic(Map<String, String> params, int requestCode, String status) {
        String api = "1".equals(status) ? "user.setfavtopic" : "user.cancelfavtopic";
        post(api, params, requestCode, CommentResultBean.class, false, true, null, status);
    }

    /** API report.add: reports a post or comment (params[type], [targetId], [reason] ...). */
    public void sendReport(Map<String, String> params, int requestCode) {
        post("report.add", params, requestCode, CommentResultBean.class, false, true, null, null);
    }

    /** API topic.sharereport: counts a share of the post or article. */
    public void shareReport(Map<String, String> params, int requestCode) {
        post("topic.sharereport", params, requestCode, CommentResultBean.class, false, true, null, null);
    }

    // ---- square ----

    /** API dynamic.getsquarehotlist: a page of the hot feed. */
    public void getSquareListHot(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getsquarehotlist", params, requestCode, FeedsListBean.class, withCache, true, null, null);
    }

    /** API dynamic.getcurrentlist: a page of the latest feed after params[sort]. */
    public void getSquareListCurrent(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getcurrentlist", params, requestCode, FeedsListBean.class, withCache, true, null, null);
    }

    /** API dynamic.getfavlist: a page (params[page]) of the posts the user keeps. */
    public void getSquareListFav(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getfavlist", params, requestCode, FeedsListBean.class, withCache, true, null, null);
    }

    /** Refreshes the saved latest-feed page of these parameters (after a like or a delete). */
    public void updateFeedsCache(Map<String, String> params) {
        post("dynamic.getcurrentlist", params, 0, FeedsListBean.class, false, false, null, null);
    }

    /** API dynamictopic.homelist: the hashtags shown above the hot feed. */
    public void fetchHomeTopics(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamictopic.homelist", params, requestCode, SubjectListBean.class, withCache, true, null, null);
    }

    /** API dynamictopic.hotlist: a page (params[page]) of the hot hashtags. */
    public void fetchHotTopics(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamictopic.hotlist", params, requestCode, SubjectListBean.class, withCache, true, null, null);
    }

    /** API dynamic.delete: deletes the user's post params[dynamicId]; the answer carries pos. */
    public void delFeeds(Map<String, String> params, int requestCode, int position) {
        post("dynamic.delete", params, requestCode, CommentResultBean.class, false, true, null, position);
    }

    // ---- square post ----

    /** API dynamic.getbyid: the post params[id]. */
    public void fetchTopicContent(Map<String, String> params, int requestCode, boolean withCache, boolean notify) {
        post("dynamic.getbyid", params, requestCode, TopicContentBean.class, withCache, notify, null, null);
    }

    /**
     * API dynamic.getcommentslist: a page of the comments of the post params[id] after
     * params[sort], in params[order] ("asc"/"desc"), only the author's with params[onlyOwner] "1".
     */
    public void fetchTopicComments(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getcommentslist", params, requestCode, TopicCommentsBean.class, withCache, true, null, null);
    }

    /** API dynamic.getchildrencommentslist: the replies of the comment params[id] after params[sort]. */
    public void fetchSecondComments(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getchildrencommentslist", params, requestCode, CommentDetailDataBean.class, withCache, true, null,
                null);
    }

    /** API dynamic.commentadd: a comment on a post (params[dynamicId], [content], [parentId], [imageIds][n]). */
    public void sendTopicComment(Map<String, String> params, int requestCode, String tag) {
        post("dynamic.commentadd", params, requestCode, CommentResultBean.class, false, true, tag, null);
    }

    /** API dynamic.deletecomment: deletes the comment params[id]; the answer carries the position. */
    public void delTopicComment(Map<String, String> params, int requestCode, int position) {
        post("dynamic.deletecomment", params, requestCode, CommentResultBean.class, false, true, null, position);
    }

    /** API dynamic.add: a new post (params[content], [imageIds][n]). */
    public void sendTopic(Map<String, String> params, int requestCode, String tag) {
        post("dynamic.add", params, requestCode, CommentResultBean.class, false, true, tag, null);
    }

    /** API dynamic.getsubjectlist: a page of the posts of hashtag params[subjectId] after params[sort]. */
    public void fetchSubjectFeeds(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getsubjectlist", params, requestCode, FeedsListBean.class, withCache, true, null, null);
    }

    /** API dynamic.getsubjecthotlist: the hot posts of hashtag params[subjectId], page params[page]. */
    public void fetchSubjectHotFeeds(Map<String, String> params, int requestCode, boolean withCache) {
        post("dynamic.getsubjecthotlist", params, requestCode, FeedsListBean.class, withCache, true, null, null);
    }

    /** API topic.search: a page (params[page]) of the articles and posts matching params[keyword]. */
    public void searchTopics(Map<String, String> params, int requestCode) {
        post("topic.search", params, requestCode, TopicListBean.class, false, true, null, null);
    }

    // ---- upload ----

    /**
     * API attachment.upload at the upload server: one picture of a comment (multipart field
     * "file"), answered with its attachment id.
     */
    public void upLoadImageNew(final int requestCode, File file, Map<String, String> params, String tag) {
        HashMap<String, String> form = new HashMap<String, String>(params);
        form.put("api", "attachment.upload");
        UploadRequest request = new UploadRequest(URLHelper.UPLOAD_API_URL, GameApiClient.getAuthorizeParam(form),
                file, new Response.Listener<String>() {
                    @Override
                    public void onStart() {
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onStart(requestCode);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        UpLoadPicBean bean = parseJsonObject(response, UpLoadPicBean.class);
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onSuccess(requestCode, bean);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onError(error, requestCode);
                        }
                    }
                }, mContext);
        String t = tagOf(tag);
        request.setTag(t);
        getUploadQueue(mContext).add(request);
    }

    private static synchronized RequestQueue getUploadQueue(Context context) {
        if (sUploadQueue == null) {
            sUploadQueue = Volley.newRequestQueue(context);
        }
        return sUploadQueue;
    }

    // ---- cancel ----

    /** Cancels the requests posted with this tag: they call back no more. */
    public void cancelRequest(String tag) {
        GameApiClient.cancelPost(tag);
        if (sUploadQueue != null) {
            sUploadQueue.cancelAll(tag);
        }
    }

    /** Cancels every request this DAO posted (the screen is going away). */
    public void onReleaseAll() {
        for (String tag : mTags) {
            cancelRequest(tag);
        }
    }

    private String tagOf(String tag) {
        String t = tag == null ? mTag : tag;
        mTags.add(t);
        return t;
    }

    private void post(String api, Map<String, String> params, int requestCode,
            Class<? extends BaseBean> beanClass, boolean withCache, boolean notify, String tag,
            Object answerParam) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("api", api);
        post(null, params, tagOf(tag), requestCode, beanClass, withCache, notify, answerParam);
    }
}
