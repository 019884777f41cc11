package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.SecondCommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.listener.ICommentDetailClickListener;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * The replies of one comment (extra "comment_id"; "openFromNotify" when a reply notice opened
 * it): the comment on top, its replies below, and a bar to reply to it or to a tapped reply.
 */
public class SecondCommentListActivity extends BaseActivity implements IRequestStatusListener,
        ICommentDetailClickListener {
    public static final String TAG = "SecondCommentListActivity";
    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_SEND = 107;

    private String mCommentId;
    private CommentBean mPost;
    private CommentBean mReplyTo;
    private TopicDao mTopicDao;
    private PullToRefreshListView mListView;
    private SecondCommentsListAdapter mAdapter;
    private View mHeader;
    private EditBar mEditBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment);
        setActionBar();
        mActionBar.setTitle(R.string.second_comment_title);
        mCommentId = getIntent().getStringExtra("comment_id");
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_second_comment, null);
        mListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new SecondCommentsListAdapter(this, this);
        mAdapter.setOpenFromNotify(getIntent().getBooleanExtra("openFromNotify", false));
        mListView.setAdapter(mAdapter);
        mEditBar = (EditBar) findViewById(R.id.editBar);
        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.setEnableMore(false);
        mEditBar.getFaceBtn().setVisibility(View.GONE);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        fetch();
    }

    private void fetch() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mCommentId);
        params.put("params[sort]", "0");
        mTopicDao.fetchSecondComments(params, REQUEST_LIST, false);
    }

    private void send() {
        String content = mEditBar.getEditText().getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.comment_empty));
            return;
        }
        if (mPost == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[dynamicId]", mPost.getTopic_id());
        params.put("params[parentId]", (mReplyTo != null ? mReplyTo : mPost).getId());
        params.put("params[content]", content);
        mTopicDao.sendTopicComment(params, REQUEST_SEND, TAG);
    }

    private void showPost() {
        ((TextView) mHeader.findViewById(R.id.second_comment_user)).setText(mPost.getUser_name());
        ((TextView) mHeader.findViewById(R.id.second_comment_content)).setText(mPost.getContent());
    }

    @Override
    public void onCommentItemClick(int position) {
        Object item = mAdapter.getItem(position);
        if (item instanceof CommentBean && !((CommentBean) item).isEmptyView()) {
            mReplyTo = (CommentBean) item;
            mEditBar.getEditText().setHint(getString(R.string.global_reply) + mReplyTo.getUser_name());
            SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
        }
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean entity, View view) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isFinishing() || result == null) {
            return;
        }
        if (requestCode == REQUEST_LIST) {
            CommentDetailBean detail = ((CommentDetailDataBean) result).getData();
            if (detail != null) {
                mPost = detail.getPost();
                mAdapter.setSelectedId(mCommentId);
                mAdapter.setDataList(detail.getComments());
                showPost();
            }
        } else if (requestCode == REQUEST_SEND) {
            if ("200".equals(result.getCode())) {
                ToastUtil.showToast(this, getString(R.string.comment_send_success));
                mEditBar.getEditText().setText("");
                mReplyTo = null;
                mEditBar.setEditHint(R.string.comments_hint);
                SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
                fetch();
            } else {
                ToastUtil.showToast(this, result.getMessage());
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isFinishing() && requestCode == REQUEST_SEND) {
            ToastUtil.showToast(this, getString(R.string.global_commit_fail));
        }
    }
}
