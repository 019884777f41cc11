/*
 * Loads the conversation once through FeedBackDao and keeps it in mList, which the adapter
 * displays. Messages the user writes are appended to the same list by send, marked as sending and
 * handed to SendMsgTask, which answers through sendSuccess or sendFailed. Those two only change
 * the bean's status and refresh the list. The adapter's reSend passes the same bean back through
 * send. The picture button goes through selectPhoto of UpLoadImageActivity, and the chosen path
 * arrives in onActivityResult.
 */
package com.evvenix.feedback.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackChatBean;
import com.evvenix.feedback.bean.FeedBackChatListBean;
import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.feedback.ui.adapter.FeedBackChatListAdapter;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One feedback's conversation with the staff (from the user's feedback list: extras "feedbackid",
 * "question_type", "question_status"). The user adds messages with text or a picture (SendMsgTask);
 * each shows as sending, then sent or failed (tap to send again). A closed feedback ("2") takes no
 * more messages.
 */
public class FeedBackChatActivity extends UpLoadImageActivity implements IRequestStatusListener,
        SendMsgTask.SendStatusListenner, FeedBackChatListAdapter.DefineListener {

    /**
     * Public, and used as the request tag of the chat-list request.
     */
    public static final String TAG = "FeedBackChatActivity";
    private static final int REQUEST_CHAT_LIST = 100;
    public static final String STATUS_SENDING = "sending";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";

    private String mFeedbackId;
    private String mQuestionStatus;
    /**
     * Shared with the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<FeedBackChatBean> mList = new ArrayList<FeedBackChatBean>();
    private FeedBackChatListAdapter mAdapter;
    private ListView mListView;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(getResources().getString(R.string.feedback_chat_title));
        setContentView(R.layout.activity_feed_back_chat);
        // Falls back to an empty Bundle, so a launch without extras leaves the ids null instead of
        // crashing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mFeedbackId = extras.getString("feedbackid");
        mQuestionStatus = extras.getString("question_status");
        mListView = (ListView) findViewById(R.id.feedback_chat_list);
        mAdapter = new FeedBackChatListAdapter(this, mList, extras.getString("question_type"), mQuestionStatus, this);
        mListView.setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.feedback_chat_input);
        // A closed feedback loses its input bar; mQuestionStatus also goes to the adapter.
        if (FeedBackChatListAdapter.IS_CLOSED.equals(mQuestionStatus)) {
            findViewById(R.id.feedback_chat_bar).setVisibility(View.GONE);
        }
        findViewById(R.id.feedback_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and shows the toast
                // instead of sending.
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(FeedBackChatActivity.this, getString(R.string.feedback_chat_empty));
                    return;
                }
                // Cleared before sending; the text lives on in the bean, so a failed message can
                // be resent without retyping it.
                mInput.setText("");
                send(newMessage(text, null));
            }
        });
        findViewById(R.id.feedback_chat_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });
        // feedBackDao is a field inherited from UpLoadImageActivity; with this activity as its
        // listener, the chat-list answer lands in onSuccess or onError.
        feedBackDao = new FeedBackDao(this);
        feedBackDao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[feedback_id]", mFeedbackId);
        feedBackDao.getFeedBackChatList(params, TAG, REQUEST_CHAT_LIST);
    }

    private FeedBackChatBean newMessage(String text, String picPath) {
        FeedBackChatBean bean = new FeedBackChatBean();
        bean.setFeedback_id(mFeedbackId);
        bean.setContent(text);
        bean.setPic_path(picPath);
        // Only picture messages are marked local, and their picPath is the device path picked in
        // onActivityResult.
        bean.setIsLocal(picPath != null);
        bean.setIs_user(true);
        // Seconds as text, the unit of the server's create_time: for example, 1500000000123 ms
        // becomes "1500000000".
        bean.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
        return bean;
    }

    private void send(FeedBackChatBean bean) {
        bean.setStatus(STATUS_SENDING);
        // A bean that is resent is already in the list, so it is only marked as sending again, not
        // added a second time.
        if (!mList.contains(bean)) {
            mList.add(bean);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message.
        mListView.setSelection(mList.size() - 1);
        // The outcome comes back through the listener passed last, to sendSuccess or sendFailed.
        new SendMsgTask(this, bean, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a result that carries no data is ignored.
        if (requestCode == FOR_SELECT_PHOTO && data != null) {
            List<String> paths = data.getStringArrayListExtra("image_path_array");
            // Takes the first path of the multi-pick list, or else the single image_path extra;
            // each message carries at most one picture.
            String picPath = paths != null && !paths.isEmpty() ? paths.get(0) : data.getStringExtra("image_path");
            if (!TextUtils.isEmpty(picPath)) {
                send(newMessage(null, picPath));
            }
        }
    }

    @Override
    public void reSend(FeedBackChatBean info) {
        // The same bean goes back through send, so its row changes from failed to sending.
        send(info);
    }

    @Override
    public void sendSuccess(FeedBackChatBean info) {
        // The status is changed on the bean in place, and the adapter redraws its row from mList.
        info.setStatus(STATUS_SUCCESS);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendFailed(FeedBackChatBean info) {
        info.setStatus(STATUS_FAILED);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * No loading state is shown for the chat list.
     */
    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        List<FeedBackChatBean> messages = ((FeedBackChatListBean) data).getData();
        if (messages != null) {
            // Inserted at index 0, so messages the user added while the history was loading stay
            // after the server's history.
            mList.addAll(0, messages);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mList.size() - 1);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Only a toast: there is no retry, and any messages added locally stay in the list.
        ToastUtil.showToast(this, getString(R.string.feedback_chat_load_failed));
    }
}
