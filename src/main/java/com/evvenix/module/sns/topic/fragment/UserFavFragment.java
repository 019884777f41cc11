/*
 * Shows the signed-in user's favourited topics as a paged list, using request type 100 through a
 * UserUgcDao that reports back to this fragment as its listener. onViewCreated builds the adapter
 * and asks for the first page, then onStart, onSuccess and onError drive the list's loading, empty
 * and failure views. The first successful response becomes mTopicListBean, and its data list is
 * handed to the adapter, so later pages are appended to that same list. isFetchingData stops
 * requests from overlapping, mPage counts the pages received, and hasMoreData gates loading more.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户收藏的话题
 */
public class UserFavFragment extends AbstractListFragment implements IItemClickListener, IRequestStatusListener, IPullToRefreshRetryListener {
    /**
     * Tag used when logging the clicked item's type.
     */
    public static final String TAG = "UserTopicFragment";
    private TopicListBean mTopicListBean = null;
    private UserUgcDao mTopicDao = null;
    private RecommendListAdapter mRecommendListAdapter = null;
    /**
     * Set when a request starts and cleared in both onSuccess and onError, so a request that never
     * calls back blocks every later load.
     */
    private boolean isFetchingData = false;
    private boolean hasMoreData = true;
    /**
     * Next page to request; it goes up only after a response that carries data, so a failed page
     * is asked for again.
     */
    private int mPage = 0;
    /**
     * Time of the last accepted list click, used for a 700 ms debounce.
     */
    private long itemclickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置有菜单项可用于ActionBar
        this.setHasOptionsMenu(true);
        mTopicDao = new UserUgcDao(getActivity());
        mTopicDao.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull gestures are turned off; loading happens through the initial request, the load
        // callbacks and the retry callbacks.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        buildListAdapter();
        // Only this first request asks the DAO to show a dialog.
        initTopicList(mPage, true);
    }

    private void initTopicList(int page, boolean isShowDialog) {
        if (!isFetchingData) {
            isFetchingData = true;
            Map<String, String> map = new HashMap<>();
            // The page sent to the server comes from the mPage field, while the page argument is
            // passed separately to the DAO.
            map.put("params[page]", String.valueOf(mPage));
            map.put("api", "user.myfavtopic");
            mTopicDao.getUserTopicList(100, page, map, isShowDialog);
        }
    }

    @Override
    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendListAdapter(getActivity());
        this.getListView().setAdapter(mRecommendListAdapter);
    }

    @Override
    protected void initTitle(View headView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this.getActivity());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void loadNewMsg() {
        // Resetting to 0 makes onSuccess clear the current list before appending the new results.
        mPage = 0;
        initTopicList(mPage, false);
    }

    @Override
    protected void loadOldMsg() {
        if (hasMoreData) {
            // Further pages are requested only once a first response has produced a non-empty
            // list.
            if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
                initTopicList(mPage, false);
            }
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // For example, clicks at 1000, 1500 and 1700 ms: the first opens a page, the second is
        // ignored (500 < 700), and the third opens one.
        if (currentTime - itemclickTime >= 700) {
            itemclickTime = currentTime;
            gotoDetailPage(position);
        }
    }

    private void gotoDetailPage(final int position) {
        // Reads from the shared list, which stays null until the first response arrives.
        TopicBean bean = getList().getData().get(position);
        if (bean != null) {
            Log.d(TAG, "type:" + bean.getType());
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("topic_id", bean.getId());
            intent.putExtra("pos", position);

            ActivityUtils.next(getActivity(), intent, 0x00c9);
            // Type "4" or "gdt" is recorded in the adapter as advert status, and any other type as
            // topic status.
            if ("4".equals(bean.getType()) || "gdt".equals(bean.getType())) {
                mRecommendListAdapter.addAdvertStatus(bean.getId());
            } else {
                mRecommendListAdapter.addTopicStatus(bean.getId());
            }

            // The adapter redraws after 500 ms, so the recorded status shows on the item.
            mPullRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRecommendListAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }


    @Override
    public void onSuccess(int requestType, BaseBean baseBean) {
        isFetchingData = false;
        // A null result only ends the refresh animation; mPage and hasMoreData stay unchanged.
        if (null == baseBean) {
            mPullRefreshListView.onRefreshComplete();
            return;
        }

        switch (requestType) {
            case 100:
                try {
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.removeFooter();
                    // On the first response the empty view is set, with the drawable picked by the
                    // current night mode; it is not replaced later.
                    if (mTopicListBean == null) {
                        if (ThemeUtil.isNight()) {
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention_night, "收藏些什么吧\n为了那一瞬间的触动", 0));
                        } else {
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention, "收藏些什么吧\n为了那一瞬间的触动", 0));
                        }
                        mTopicListBean = (TopicListBean) baseBean;
                        if (mTopicListBean != null && mTopicListBean.getData() != null) {
                            // The adapter holds the same list object that later pages are added
                            // to, so notifyDataSetChanged is enough to show them.
                            mRecommendListAdapter.setDataList(mTopicListBean.getData());
                            // Even an empty first list counts as a page here, so mPage becomes 1.
                            mPage++;
                            hasMoreData = true;
                        } else {
                            hasMoreData = false;
                        }
                    } else {
                        TopicListBean topicListBean = ((TopicListBean) baseBean);
                        if (topicListBean != null && topicListBean.getData() != null && !topicListBean.getData().isEmpty()) {
                            // mPage of 0 means a refresh, so the old items are dropped before the
                            // new ones are added.
                            if (mPage == 0) {
                                mTopicListBean.getData().clear();
                            }
                            if (!topicListBean.getData().isEmpty()) {
                                mTopicListBean.getData().addAll(topicListBean.getData());
                                mPage++;
                            }

                            mRecommendListAdapter.notifyDataSetChanged();
                            hasMoreData = true;
                        } else {
                            // A null or empty page ends paging until a refresh happens.
                            hasMoreData = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {
        switch (what) {
            case 100:
                // The loading state is shown only before any list exists, with a footer if pages
                // were already counted.
                if (mTopicListBean == null) {
                    if (mPage > 0) {
                        mPullRefreshListView.showFooterView();
                    }
                    mPullRefreshListView.onStart(mLoadingView, mPage);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestType) {
        // Clearing the flag first lets the retry callbacks start a new request.
        isFetchingData = false;
        mPullRefreshListView.onRefreshComplete();
        mPullRefreshListView.removeFooter();
        switch (requestType) {
            case 100:
                // This fragment is passed as the retry listener, so the failure view calls back
                // into onRequestRetry or onRequestLoadMoreRetry.
                mPullRefreshListView.onFailure(mRetryView, this, mPage);
                break;
        }
    }

    @Override
    public void onTopicDelClick(int pos) {

    }

    @Override
    public void onTopicUpClick(View view, int pos, boolean isUpCountAdd) {

    }

    @Override
    public void onTopicDownClick(int pos, boolean isDownCountAdd) {

    }

    @Override
    public void onTopicCommentClick(int pos) {

    }

    @Override
    public void onTopicItemClick(int position) {
        // Here type "2" opens the news detail and any other type opens the topic detail with is_up
        // set; both use getTopic_id rather than the getId used by gotoDetailPage.
        TopicBean bean = getList().getData().get(position);
        if (null != bean) {
            Bundle b = new Bundle();
            if ("2".equals(bean.getType())) {
                b.putString("topic_id", bean.getTopic_id());
                ActivityUtils.next(this.getActivity(), NewsDetailActivity.class, b);
            } else {
                b.putBoolean("is_up", true);
                b.putString("topic_id", bean.getTopic_id());
                ActivityUtils.next(this.getActivity(), TopicDetailActivity.class, b);
            }
        }
    }

    @Override
    public void onAttention(int position, int view, View tv_attention) {
    }

    @Override
    public void onRequestRetry() {
        // A full retry starts from page 0 in the request map, while the DAO page argument is 1.
        mPage = 0;
        initTopicList(1, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // If nothing has loaded yet, start over from the first page; otherwise ask again for the
        // page that failed.
        if (mTopicListBean == null) {
            mPage = 0;
        }
        initTopicList(mPage, false);
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        // Indexes mTopicListBean directly, so this depends on a list having already loaded.
        bundle.putString("user_id", mTopicListBean.getData().get(position).getUser_id());
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 1, bundle);
    }

    public void onThemeChanged() {
        // Only the adapter is refreshed for the new theme; the empty view keeps the drawable
        // chosen on the first response.
        super.onThemeChange();
        if (mRecommendListAdapter != null) {
            mRecommendListAdapter.notifyDataSetChanged();
        }
    }
}
