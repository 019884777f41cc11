/*
 * Shows keyword search results for videos in a list that pages at its end, and receives VideoDao's
 * request callbacks itself. Request code 100 fetches the first page with lastId "0" and replaces
 * the results; code 101 fetches the next page using the id of the last result as a cursor and
 * appends. onStart, onSuccess and onError switch between the loading view, the list and the failed
 * view. mLoadingMore and mNoMore gate searchMoreData. searchWithKeyword needs onCreateView to have
 * run, because it uses the adapter.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.adapter.VideoSearchResultAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSearchResultFragment extends BaseFragment implements IRequestStatusListener {
    /**
     * Pulling is disabled on this list, so only its footer states and the last-item callback drive
     * paging.
     */
    private PullToRefreshListView mListView;
    /**
     * Serves as both the no-result view and the error view; setShowView makes it not clickable and
     * only onError makes it clickable, so a tap retries only after a failure.
     */
    private View mFailedView;
    private View mLoadingView;
    private TextView mNoResultTv;
    private Activity mActivity;
    private VideoSearchResultAdapter mAdapter;
    /**
     * Sent as the tag of every search request.
     */
    private String tag = "VideoSearchResultFragment";
    /**
     * Handed to the adapter, then reassigned to each first page's list, which is why onSuccess
     * passes it to the adapter again.
     */
    private List<VideoListBean> mResultBeans = new ArrayList<VideoListBean>();
    private OnClickListener mClickListener;
    private OnItemClickListener mItemListener;
    private String mKeyword;
    private IPullToRefreshRetryListener mRefreshListener;
    private OnLastItemVisibleListener mLastItemListener;
    private VideoDao mVdao;
    /**
     * Id of the last loaded result, sent as params[lastId] so the next page starts after it.
     */
    private String mLastId = "0";
    /**
     * True from sending a 101 request until its success or error, so only one next-page request is
     * in flight at a time.
     */
    private boolean mLoadingMore = false;
    private boolean mNoMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mVdao = new VideoDao(mActivity);
        // Registering this fragment routes VideoDao's callbacks to onStart, onSuccess and onError
        // here.
        mVdao.setListener(this);
        // Runs before onCreateView, which installs these listeners.
        createListener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the keyword stays null until searchWithKeyword sets it.
            mKeyword = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
        }
    }

    /**
     * Throws if called before onCreateView, since mAdapter is still null then.
     */
    public void searchWithKeyword(String keyword) {
        mKeyword = keyword;
        mAdapter.setSearchKey(mKeyword);
        searchData();
    }

    /**
     * The first page always sends lastId "0", and code 100 routes the response to the replacing
     * branch.
     */
    private void searchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mKeyword);
        params.put("params[lastId]", "0");
        mVdao.getVideoSearch(100, params, tag, false);
    }

    private void searchMoreData() {
        // If the end of the list becomes visible again while a page is loading, the second call
        // returns here without sending a duplicate request.
        if (mLoadingMore || mNoMore) {
            return;
        }
        mLoadingMore = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mKeyword);
        params.put("params[lastId]", mLastId);
        mVdao.getVideoSearch(101, params, tag, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_video_search_result, container, false);
        mListView = (PullToRefreshListView) viewRoot.findViewById(R.id.video_search_result_list);
        mFailedView = viewRoot.findViewById(R.id.video_result_failed);
        mNoResultTv = (TextView) mFailedView.findViewById(R.id.loading_retry);
        mLoadingView = viewRoot.findViewById(R.id.video_search_loading);
        mAdapter = new VideoSearchResultAdapter(mActivity, mResultBeans);
        mAdapter.setSearchKey(mKeyword);
        mListView.setAdapter(mAdapter);
        mListView.setMode(Mode.DISABLED);
        mListView.setOnItemClickListener(mItemListener);
        mListView.setOnPullRefreshRetryListener(mRefreshListener);
        mListView.setOnLastItemVisibleListener(mLastItemListener);
        mFailedView.setOnClickListener(mClickListener);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searches only once the views exist, because the callbacks change their visibility.
        searchData();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case 100:
                // A null response is shown as "no result", the same as an empty page.
                if (bean == null) {
                    setShowView(true);
                } else {
                    VideoListDataBean listBean = (VideoListDataBean) bean;
                    // Clears the old list object, then points the field at the response's own
                    // list.
                    mResultBeans.clear();
                    mResultBeans = listBean.getData();
                    // An empty or missing page returns before mLastId and the footer are touched.
                    if (mResultBeans == null || mResultBeans.size() == 0) {
                        setShowView(true);
                        return;
                    } else {
                        setShowView(false);
                    }
                    // The cursor is the id of the last item; for a 20-item page that is index 19.
                    mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();
                    mAdapter.setDataList(mResultBeans);
                    mAdapter.notifyDataSetChanged();
                    int total = listBean.getList_size();
                    // mNoMore is true when this page holds fewer items than the response's list
                    // size, and the footer shown follows that flag.
                    mNoMore = mResultBeans.size() < total;
                    if (mNoMore) {
                        mListView.showNoMoreFooterView();
                    } else {
                        mListView.showLoadFailFooterView();
                    }
                }
                break;
            case 101:
                // Cleared first, so the early returns below still allow later requests.
                mLoadingMore = false;
                if (bean == null) {
                    mNoMore = true;
                    mListView.showNoMoreFooterView();
                } else {
                    VideoListDataBean dataBean = (VideoListDataBean) bean;
                    List<VideoListBean> moreResults = dataBean.getData();
                    if (moreResults == null || moreResults.size() == 0) {
                        mNoMore = true;
                        mListView.showNoMoreFooterView();
                        return;
                    }
                    // Appends to the list the field now points at, so each page extends the first
                    // page's list.
                    mResultBeans.addAll(moreResults);
                    mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();
                    mAdapter.setDataList(mResultBeans);
                    mAdapter.notifyDataSetChanged();
                    int total = dataBean.getList_size();
                    // Uses only this page's count, not the running total, in the comparison.
                    mNoMore = moreResults.size() < total;
                    if (mNoMore) {
                        mListView.showNoMoreFooterView();
                    } else {
                        mListView.showLoadFailFooterView();
                    }

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // For a first-page search, only the loading view is visible until the request
                // succeeds or fails.
                mListView.setVisibility(View.GONE);
                mFailedView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case 101:
                // A next-page request shows only the footer's loading state and leaves the list in
                // place.
                mListView.showFooterView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // Handles both request codes the same way. Because setShowView sets the no-result text and
        // makes the view not clickable, the two lines after it must follow it to show the failure
        // text and allow a retry tap.
        setShowView(true);
        mLoadingMore = false;
        mNoResultTv.setText(R.string.video_search_failed);
        mFailedView.setClickable(true);
    }

    /**
     * true shows the not-clickable no-result view in place of the list; false shows the list.
     */
    private void setShowView(boolean is_retry) {
        mLoadingView.setVisibility(View.GONE);
        if (is_retry) {
            mNoResultTv.setText(R.string.video_no_result);
            mFailedView.setVisibility(View.VISIBLE);
            mFailedView.setClickable(false);
            mListView.setVisibility(View.GONE);
        } else {
            mFailedView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    private void createListener() {
        mClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the failed view uses this listener, so any tap on it starts a fresh
                // first-page search.
                if (v.getId() == R.id.video_result_failed) {
                    // 重试
                    searchData();
                }

            }
        };
        mItemListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows of the pull-to-refresh list's own headers come before the results.
                int clickPosition = position - mListView.getRefreshableView().getHeaderViewsCount();
                TopicHelper topicHelper = AppEngine.getInstance().getTopicHelper();
                Bundle bundle = new Bundle();
                // Positions past the last result, such as a footer row, are ignored.
                if (mResultBeans != null && clickPosition < mResultBeans.size()
                        && mResultBeans.get(clickPosition) != null) {
                    bundle.putString("topic_id", mResultBeans.get(clickPosition).getId());
                    // 普通视频
                    if ("1".equals(mResultBeans.get(clickPosition).getType())) {
                        topicHelper.gotoPage(mActivity, 0, bundle);
                        // Vr视频
                    } else if ("2".equals(mResultBeans.get(clickPosition).getType())) {
                        topicHelper.gotoPage(mActivity, 3, bundle);
                    }
                }
            }
        };
        mRefreshListener = new IPullToRefreshRetryListener() {

            // Left empty, so this retry callback does nothing here.
            @Override
            public void onRequestRetry() {

            }

            @Override
            public void onRequestLoadMoreRetry() {
                // A footer retry goes through the same gate, so it is dropped while a page is
                // loading or after the end.
                searchMoreData();
            }
        };
        mLastItemListener = new OnLastItemVisibleListener() {

            // Can fire many times while scrolling; searchMoreData's flags keep this to one request
            // at a time.
            @Override
            public void onLastItemVisible() {
                // 加载下一页
                searchMoreData();
            }
        };
    }

    /**
     * 跟换主题回调
     */
    public void onThemeChange() {
        // Null before onCreateView; otherwise notifyDataSetChanged asks the list to rebind its
        // rows.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
