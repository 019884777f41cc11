/*
 * Shows the reply notifications a page at a time, keyed by message id. fetch sends the id of the
 * oldest row shown, or "0" for a first page, and onSuccess replaces the list when that id was "0"
 * and appends to it otherwise. onCreate and pull-to-refresh start from "0". Reaching the last row
 * asks for the next page while mHasMore holds and no request is in flight. The menu's clear sends
 * the newest row's id, and the rows are dropped locally only after a "200" answer.
 */
package com.evvenix.module.sns.tim.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageTopicTipListAdapter;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.module.sns.topic.listener.ITopicTipClickListener;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The "replies to me" box of the message centre (the notification row of SessionFragment): who
 * replied to the user's posts and comments (notification.list), newest first, a page at a time
 * before the last one shown. A row opens the post, a name its author; the menu clears the box
 * (notification.truncate).
 */
public class TopicTipActivity extends BaseActivity implements IRequestStatusListener, ITopicTipClickListener {
    /**
     * Request codes that onSuccess and onError use to tell answers apart; only REQUEST_LIST drives
     * the refresh and paging state.
     */
    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_CLEAR = 101;

    private MessageDao mMessageDao;
    private PullToRefreshListView mListView;
    private MessageTopicTipListAdapter mAdapter;
    /**
     * Cursor of the latest list request; "0" marks a first page, and onSuccess checks it to choose
     * between replacing and appending.
     */
    private String mLastId = "0";
    /**
     * True from fetch until that request's answer or error, so reaching the end again does not
     * send a second page request.
     */
    private boolean mFetching;
    /**
     * False once a page comes back empty or missing, which stops end-of-list paging until a
     * refresh brings a non-empty first page.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        setActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.topic_tip_title);
        }
        mMessageDao = new MessageDao();
        mMessageDao.setListener(this);
        mAdapter = new MessageTopicTipListAdapter(this, this);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pulling works from the top only; older pages come from the last-item listener below
        // instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetch("0");
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                List<TopicTip> shown = mAdapter.getList();
                // Example: with rows 90, 80 and 70 shown and nothing pending, this calls
                // fetch("70"). An empty list has no cursor, so nothing is sent.
                if (mHasMore && !mFetching && shown != null && !shown.isEmpty()) {
                    fetch(shown.get(shown.size() - 1).getId());
                }
            }
        });
        fetch("0");
    }

    private void fetch(String lastId) {
        mFetching = true;
        // Stored before the request is sent so onSuccess knows whether its answer is a first page.
        mLastId = lastId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", lastId);
        mMessageDao.getTopicListTipMessages(params, REQUEST_LIST, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_message_detail_operate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_clear) {
            List<TopicTip> shown = mAdapter.getList();
            if (shown != null && !shown.isEmpty()) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The top row is the newest, so its id sent as max_id spans every row listed.
                params.put("params[max_id]", shown.get(0).getId());
                // -1 fills the slot where SessionFragment passes a row index; onSuccess here never
                // reads it.
                mMessageDao.delMessages(params, REQUEST_CLEAR, -1, "notification");
            }
        }
        return true;
    }

    @Override
    public void onTopicItemClick(int position) {
        TopicTip tip = mAdapter.getList().get(position);
        // Tapping a row whose topic status is anything other than "1" does nothing.
        if ("1".equals(tip.getTopic_status())) {
            Bundle bundle = new Bundle();
            bundle.putString("topic_id", tip.getTopic_id());
            AppEngine.getInstance().getTopicHelper().gotoPage(this, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
        }
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mAdapter.getList().get(position).getFrom_user_id());
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isFinishing()) {
            return;
        }
        // A clear never set mFetching or the pull state, so it leaves them alone; a non-"200"
        // answer keeps the rows as they were.
        if (requestCode == REQUEST_CLEAR) {
            if (result != null && "200".equals(result.getCode())) {
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Reset before the type check, so an answer of the wrong type still stops the spinner and
        // allows the next page request.
        mFetching = false;
        mListView.onRefreshComplete();
        if (!(result instanceof TopicTipListBean)) {
            return;
        }
        List<TopicTip> page = ((TopicTipListBean) result).getData();
        // A later refresh sets this flag again from its own first page.
        mHasMore = page != null && !page.isEmpty();
        if ("0".equals(mLastId)) {
            mAdapter.setDataList(page);
            // Set only after the first answer, so the no-data view does not show while the first
            // page is still loading.
            mListView.setEmptyView(EmptyViewUtils.getEmptyView(this, R.drawable.no_data,
                    getString(R.string.message_empty)));
        } else {
            mAdapter.addDataList(page);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // A failed clear needs nothing undone; only a failed list request ends the spinner and the
        // in-flight flag.
        if (!isFinishing() && requestCode == REQUEST_LIST) {
            mFetching = false;
            mListView.onRefreshComplete();
        }
    }
}
