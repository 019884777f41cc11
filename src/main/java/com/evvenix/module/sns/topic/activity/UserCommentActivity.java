/*
 * Lists the signed-in user's replies one page at a time through UserUgcDao, asking for page 0 as
 * soon as the activity is created. Pulling down from the top reloads page 0, and reaching the last
 * row fetches mPage + 1 while more pages are expected and nothing is pending. Both onSuccess and
 * onError clear mFetching and stop the pull animation. Page 0 replaces the rows, and later pages
 * are appended.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * My comments (T.in2): what the user wrote under posts and articles, newest first, a page at a
 * time; a row opens the post or article (UserReplyListAdapter).
 */
public class UserCommentActivity extends BaseActivity implements IRequestStatusListener {
    private static final int REQUEST_LIST = 100;

    private UserUgcDao mUserDao;
    private PullToRefreshListView mListView;
    private UserReplyListAdapter mAdapter;
    /**
     * Page last asked for; onSuccess replaces the rows when it is 0 and appends otherwise.
     */
    private int mPage = 0;
    private boolean mFetching;
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        setActionBar();
        mActionBar.setTitle(R.string.user_comment_title);
        mUserDao = new UserUgcDao(this);
        mUserDao.setListener(this);
        mAdapter = new UserReplyListAdapter(this);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetch(0);
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mHasMore && !mFetching) {
                    fetch(mPage + 1);
                }
            }
        });
        fetch(0);
    }

    private void fetch(int page) {
        mFetching = true;
        mPage = page;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[page]", String.valueOf(page));
        mUserDao.getUserReplyList(REQUEST_LIST, params, false);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (isFinishing()) {
            return;
        }
        mFetching = false;
        // This runs before the null check, so the pull header always stops, even when the reply is
        // null.
        mListView.onRefreshComplete();
        if (result == null) {
            return;
        }
        List<UserRelpyListBean.UserReplyItemBean> list = ((UserRelpyListBean) result).getData();
        // A null or empty page stops the last-item listener from asking for more; a later pull to
        // refresh can turn paging back on.
        mHasMore = list != null && !list.isEmpty();
        if (mPage == 0) {
            mAdapter.setDataList(list);
            // The empty view is set only after page 0 arrives, so nothing shows as empty while the
            // first load is running.
            mListView.setEmptyView(EmptyViewUtils.getEmptyView(this, R.drawable.no_data,
                    getString(R.string.topic_empty)));
        } else {
            mAdapter.addDataList(list);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isFinishing()) {
            mFetching = false;
            // A failed later page steps mPage back so the next last-item event asks for the same
            // page again; e.g. if page 3 fails, mPage becomes 2 and the retry asks for page 3. A
            // failure on page 0 leaves mPage at 0.
            if (mPage > 0) {
                mPage--;
            }
            mListView.onRefreshComplete();
        }
    }
}
