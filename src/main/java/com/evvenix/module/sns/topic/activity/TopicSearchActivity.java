/*
 * Runs a keyword search over topics and shows the results as a list that grows as the user
 * scrolls. Pressing the keyboard's search key or tapping the go view calls startSearch, which
 * stores the trimmed keyword and asks for page 0. Reaching the last row asks for the next page
 * while mHasMore is set and no request is pending. TopicDao answers through onSuccess or onError,
 * which clear mFetching; page 0 replaces the adapter's rows and later pages append to them.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Search of the recommend tab: the articles and posts matching the words typed, a page at a
 * time; a row opens the article (type "2", T.in3) or the post (T.in0).
 */
public class TopicSearchActivity extends BaseActivity implements IRequestStatusListener {
    /**
     * Request code handed to TopicDao; the callbacks below do not read it because this activity
     * sends only this one kind of request.
     */
    private static final int REQUEST_SEARCH = 100;

    private EditText mEdit;
    private PullToRefreshListView mListView;
    private RecommendListAdapter mAdapter;
    private TopicDao mTopicDao;
    /**
     * Keyword of the current search, kept so later pages reuse it even after the edit box changes.
     */
    private String mKeyword = "";
    /**
     * Page last asked for; it is set before the reply arrives, so onSuccess reads it to choose
     * between replacing and appending rows.
     */
    private int mPage = 0;
    /**
     * False until a reply brings rows; a null or empty page stops any further paging.
     */
    private boolean mHasMore;
    /**
     * True while a request is out, so repeated last-item events do not send duplicate page
     * requests.
     */
    private boolean mFetching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        setActionBar();
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mEdit = (EditText) findViewById(R.id.topic_search_edit);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull gestures are turned off; more rows load only through the last-item listener.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new RecommendListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the list's header views, so they are subtracted; e.g.
                // position 1 with one header is adapter item 0, and a click on a header gives a
                // negative index that is ignored.
                int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
                if (index >= 0 && index < mAdapter.getCount()) {
                    open(mAdapter.getItem(index));
                }
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mHasMore && !mFetching) {
                    search(mPage + 1);
                }
            }
        });
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.topic_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
    }

    private void startSearch() {
        String keyword = mEdit.getText().toString().trim();
        // Blank or whitespace-only input does nothing, so the previous keyword and results stay.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mKeyword = keyword;
        hideSoftInput();
        search(0);
    }

    private void search(int page) {
        mFetching = true;
        // mPage is updated before the request goes out, so the reply is matched to this page.
        mPage = page;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mKeyword);
        params.put("params[page]", String.valueOf(page));
        mTopicDao.searchTopics(params, REQUEST_SEARCH);
    }

    private void open(TopicBean bean) {
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", bean.getId());
        // Type "2" opens the news detail page, and any other type, null included, opens the topic
        // detail page; both receive the id under "topic_id".
        AppEngine.getInstance().getTopicHelper().gotoPage(this, "2".equals(bean.getType())
                ? TopicHelper.INTERNAL_PAGE_NEWS_DETAIL : TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A reply that arrives after the activity began finishing changes no state and touches no
        // views.
        if (isFinishing()) {
            return;
        }
        mFetching = false;
        if (result == null) {
            return;
        }
        List<TopicBean> list = ((TopicListBean) result).getData();
        // A non-empty page allows one more load when the last row shows; a null or empty page ends
        // paging.
        mHasMore = list != null && !list.isEmpty();
        if (mPage == 0) {
            mAdapter.setDataList(list);
            // The empty view is attached only after the first reply, so the "no results" message
            // never shows before a search has run.
            mListView.setEmptyView(EmptyViewUtils.getEmptyView(this, R.drawable.no_data,
                    getString(R.string.topic_search_empty)));
        } else {
            mAdapter.addDataList(list);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (!isFinishing()) {
            mFetching = false;
            // A failed request only shows a toast; the rows already shown stay in place.
            ToastUtil.showToast(this, getString(R.string.global_commit_fail));
        }
    }
}
