package com.evvenix.feedback.dao;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.feedback.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackChatListBean;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.bean.FeedBackListContentBean;
import com.evvenix.report.dao.ReportDao;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.toolbox.UploadRequest;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the feedback screens, posted to the feedback server (pictures to the upload
 * server). The listener hears onSuccess with the answer bean when the server's code is "200",
 * onError otherwise, under the caller's request code.
 */
public class FeedBackDao extends ReportDao {

    /**
     * One upload queue shared by every instance. It is made on the first upload from the
     * application context, so it holds no screen alive.
     */
    private static RequestQueue sUploadQueue;

    private Context mContext;

    /**
     * The context is kept for upload requests. Only its application context backs the shared
     * queue.
     */
    public FeedBackDao(Context context) {
        mContext = context;
    }

    /**
     * API feedback.questiontype: the categories under params[parent_id] (none: the top ones).
     */
    public void getFeedBackType(Map<String, String> params, String tag, int requestCode, boolean withCache) {
        post("feedback.questiontype", params, tag, requestCode, FeedBackContentBean.class, withCache);
    }

    /**
     * API feedback.add: sends a feedback (params[fq_id], content, picture, contact, device).
     */
    public void commitFeedBackContent(Map<String, String> params, String tag, int requestCode, boolean withCache) {
        post("feedback.add", params, tag, requestCode, BooleanBean.class, withCache);
    }

    /**
     * API feedback.mylist: the page of the user's feedbacks after params[last_id] ("0": the first).
     */
    public void getFeedBackListContent(Map<String, String> params, String tag, int requestCode, boolean withCache) {
        post("feedback.mylist", params, tag, requestCode, FeedBackListContentBean.class, withCache);
    }

    /**
     * API feedback.replylist: the conversation of params[feedback_id].
     */
    public void getFeedBackChatList(Map<String, String> params, String tag, int requestCode) {
        post("feedback.replylist", params, tag, requestCode, FeedBackChatListBean.class, false);
    }

    /**
     * API feedback.reply: adds the user's message (params[content], params[attachment_id]) to
     * params[feedback_id].
     */
    public void postFeedbackMsg(Map<String, String> params, String tag, int requestCode) {
        post("feedback.reply", params, tag, requestCode, BooleanBean.class, false);
    }

    /**
     * API attachment.upload at the upload server: one picture (multipart field "file") of the
     * params[attachment_type], answered with its attachment id.
     */
    public void upLoadImageNew(int requestCode, File file, Map<String, String> params, String tag) {
        // A copy, so adding "api" leaves the caller's map unchanged.
        HashMap<String, String> form = new HashMap<String, String>(params);
        form.put("api", "attachment.upload");
        // "api" is put before authorizing, so it is part of the form
        // GameApiClient.getAuthorizeParam sees. The picture goes to UPLOAD_API_URL, not to the
        // feedback server.
        UploadRequest request = new UploadRequest(URLHelper.UPLOAD_API_URL, GameApiClient.getAuthorizeParam(form),
                file, answerListener(requestCode, UpLoadPicBean.class), errorListener(requestCode), mContext);
        request.setTag(tag);
        // The class lock makes two first uploads from different threads create only one queue.
        synchronized (FeedBackDao.class) {
            if (sUploadQueue == null) {
                sUploadQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            }
        }
        sUploadQueue.add(request);
    }

    /**
     * Every JSON request of this class goes to FEEDBACK_API_URL. Note that ReportDao's post takes
     * tag after beanClass, unlike this one.
     */
    private void post(String api, Map<String, String> params, String tag, int requestCode,
                      Class<? extends BaseBean> beanClass, boolean withCache) {
        post(URLHelper.FEEDBACK_API_URL, api, params, requestCode, beanClass, tag, withCache);
    }
}
