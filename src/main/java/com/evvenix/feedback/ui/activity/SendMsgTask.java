/*
 * Sends one feedback chat message, uploading its picture first when it has one. The constructor
 * starts the flow at once: a bean with a picture path is compressed on a worker thread, whose
 * handler message calls queueUploadImage, and the upload's success callback stores the returned
 * attachment id and then calls sendMsg. A bean without a path goes straight to sendMsg.
 * FeedBackDao reports each request back to this object, and the request code tells onSuccess which
 * step finished; the caller hears the outcome only through SendStatusListenner, with the same bean
 * it passed in.
 */
package com.evvenix.feedback.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.feedback.bean.BooleanBean;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.io.File;
import java.util.HashMap;

public class SendMsgTask implements IRequestStatusListener {
    public FeedBackDao feedBackDao;
    /**
     * Attachment type sent with every picture upload; UpLoadImageActivity sends the same value.
     */
    public static final String ATTACHMENT_TYPE_FEEDBACK_COMMENT_IMAGE = "11";
    /**
     * Request codes handed to FeedBackDao and passed back in onSuccess, so the upload can be told
     * apart from the message post.
     */
    protected static final int REQUEST_UPLOAD_IMAGE = 101;
    protected static final int REQUEST_POST_MESSAGE = 102;
    /**
     * Set only when an upload succeeds; sendMsg checks it to decide whether to send an attachment
     * id.
     */
    private String picId;
    private SendStatusListenner listenner;
    private FeedBackChatBean isSendingBean;
    private Context mContext;
    private File upLoadFile;
    private String path;
    private static final String TAG = SendMsgTask.class.getSimpleName();
    private Handler handler;
    public SendMsgTask(Context mContext, FeedBackChatBean isSendingBean, SendStatusListenner listenner) {
        this.mContext = mContext;
        this.isSendingBean = isSendingBean;
        this.listenner = listenner;
        // The DAO gets this object as its listener before any request starts, so the callbacks
        // reach onSuccess and onError.
        feedBackDao = new FeedBackDao(mContext);
        feedBackDao.setListener(this);
        // This Handler binds to the constructing thread's Looper, so the upload runs on that
        // thread after compression. It is assigned before compression starts, so the worker
        // always finds it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                queueUploadImage();
            }
        };
        if (null != isSendingBean) {
            path = isSendingBean.getPic_path();
            if (!TextUtils.isEmpty(path)) {
                // Compression runs on a worker thread, which later signals the handler to start
                // the upload.
                comPressImage(path);
            } else {
                sendMsg();
            }
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseObject) {
        switch (requestCode) {
            case REQUEST_UPLOAD_IMAGE:
                try {
                    if (responseObject == null || ((UpLoadPicBean) responseObject).getData() == null) {
                        return;
                    }
                    // The id goes both into the bean, which sendMsg reads, and into picId, which
                    // sendMsg checks before adding it.
                    picId = ((UpLoadPicBean) responseObject).getData().getAttachment_id();
                    isSendingBean.setAttachment_id(picId);
                    sendMsg();
                } catch (Exception e) {

                }
                break;

            case REQUEST_POST_MESSAGE:
                try {
                    // The post counts as sent only when the response is a BooleanBean whose data
                    // flag is true; a null response is reported as failed.
                    BooleanBean bean = (BooleanBean) responseObject;
                    if (bean != null && bean.isData()) {
                        listenner.sendSuccess(isSendingBean);
                    } else {
                        listenner.sendFailed(isSendingBean);
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (listenner != null) {
            listenner.sendFailed(isSendingBean);
        }
    }

    public void comPressImage(final String newPath) {

        // The guard checks the path field while newPath is compressed; the constructor passes the
        // same value for both.
        if (!TextUtils.isEmpty(path)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    upLoadFile = getImageFile(newPath);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    public File getImageFile(String path) {
        // Compression writes a file and returns its path; when that file does not exist, null is
        // returned, which queueUploadImage treats as failure.
        String temp = BitmapUtils.compressImage(mContext, path, 560, 2400);
        File file = new File(temp);
        if (file == null || !file.exists()) {
            return null;
        }
        return file;
    }

    private void sendMsg() {

        HashMap<String, String> params = new HashMap<String, String>();
        String attachment_id = isSendingBean.getAttachment_id();
        String content = isSendingBean.getContent();
        // The attachment id is sent only after this task's own upload has set picId, so an id
        // already on the bean is left out when no upload happened.
        if (!TextUtils.isEmpty(picId)) {
            params.put("params[attachment_id]", attachment_id);
        }
        // Empty content and an empty feedback id are left out of the request rather than sent as
        // empty values.
        if (!TextUtils.isEmpty(content)) {
            params.put("params[content]", content);
        }
        String feedback_id = isSendingBean.getFeedback_id();
        if (!TextUtils.isEmpty(feedback_id)) {
            params.put("params[feedback_id]", feedback_id);
        }
        feedBackDao.postFeedbackMsg(params, TAG, REQUEST_POST_MESSAGE);
    }

    public void queueUploadImage() {
        try {
            // When compression yields no file, nothing is uploaded and the listener is told the
            // send failed.
            if (upLoadFile != null && upLoadFile.exists()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[attachment_type]", ATTACHMENT_TYPE_FEEDBACK_COMMENT_IMAGE);
                feedBackDao.upLoadImageNew(REQUEST_UPLOAD_IMAGE, upLoadFile, params, TAG);
            } else if (listenner != null) {
                listenner.sendFailed(isSendingBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome with the same bean object the task was built with, so the caller can
     * update that message's status.
     */
    public interface SendStatusListenner {
        public void sendFailed(FeedBackChatBean info);

        public void sendSuccess(FeedBackChatBean info);
    }
}
