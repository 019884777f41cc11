/*
 * Shows a pull-to-refresh feed list that loads lazily, pages through results and mixes advert
 * entries into the square feed. Two lifecycle flags gate onLazyLoad, which starts the first fetch
 * once the view exists and the page is visible. Later fetches come from pull-down (loadNewMsg),
 * the end of the list (loadOldMsg) and the retry callbacks, and all of them go through
 * initTopicList. TopicDao answers through onStart, onSuccess and onError, keyed by request code,
 * and onSuccess either replaces the adapter list or appends to it while keeping mTopicListBean in
 * step. A from_user_fav argument switches to a favourites mode that pages by page number, shows no
 * adverts and disables pull-to-refresh.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.SquareAdvertHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the FeedsListHelper's list source through getList and getFeeds, and as the callback
 * listener for both DAOs it creates.
 */
public class SquareCurrentFragment extends AbstractListFragment<FeedsListBean> implements AdvertItemShowListener, FeedsListHelper.FeedListGeter, IRequestStatusListener, IPullToRefreshRetryListener, TabRefreshable {

    public static final String TAG = "SquareCurrentFragment";

    private FeedsListHelper mFeedsListHelper;
    private Boolean from_user_fav = false;      // 是否是从空间模块 进来的普通fragment
    /**
     * Latest list bean, null until the first list response; after an appended page its data holds
     * the adapter's whole list, so its last item gives the sort key for the next page.
     */
    private FeedsListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    private FeedsListAdapter mTopicListAdapter = null;
    /**
     * Position of the item whose action counts were requested with code 104; updateUpDownStatus
     * sets it and onSuccess reads it when that response arrives.
     */
    private int mCurrPos = 0;

    protected RefreshButton mRefreshButton;

    /**
     * True while a list request is in flight; initTopicList does nothing while it is set, and
     * onSuccess and onError clear it.
     */
    private boolean mFetchingList = false;
    private TextView mNoNetwork;
    /**
     * Page index sent only in favourites mode; refresh and retry reset it to 0, and each non-empty
     * appended page advances it.
     */
    private int mPage = 0;
    /**
     * Cleared when an appended page comes back empty, which stops loadOldMsg; the next list
     * response sets it again.
     */
    private boolean hasMoreData = true;
    /**
     * Lazy-load flags: the first fetch needs both a created view and a visible page, and runs only
     * once.
     */
    private boolean isVisible;
    private boolean isLazyLoadExecuted;
    private boolean isViewPrepared;

    /**
     * 用于页面广告数据
     */
    private AdvertManager mAdvertManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTopicDao = new TopicDao(this.getActivity());
        // The fragment receives this DAO's callbacks, so onStart, onSuccess and onError below
        // handle every request made through it.
        mTopicDao.setListener(this);
        mAdvertManager = new AdvertManager(getActivity()); //获取广告
        Bundle bundle = getArguments();
        if (null != bundle) {
            from_user_fav = bundle.getBoolean("from_user_fav");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hot_square, container, false);
        mNoNetwork = (TextView)mView.findViewById(R.id.noNetwork);
        // The loading and retry views are inflated without a parent and are handed to the list
        // widget in onStart and onFailure.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRefreshButton = (RefreshButton)mView.findViewById(R.id.list_refresh_btn);
        // init runs after buildLayout and configures mPullRefreshListView.
        buildLayout(mView);
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTopicListAdapter != null) {
            // Redraws the rows on return so item state changed on other screens shows.
            mTopicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint because either may come last; the
     * first fetch shows the loading view and also requests the feed adverts.
     */
    private void onLazyLoad() {
        if (!isLazyLoadExecuted && isViewPrepared && isVisible) {
            initTopicList(mLastId, true);
            mAdvertManager.requstAdvertData("FEEDS_MODE");
            isLazyLoadExecuted = true;
        }
    }

    /**
     * 监听网络切换的情况
     */
    public void onNetworkChanged() {
        if (mNoNetwork != null) {
            // Favourites mode never shows the no-network banner; in the normal mode the banner
            // follows the current connection state.
            if (from_user_fav) {
                mNoNetwork.setVisibility(View.GONE);
            } else {
                if (NetworkUtils.isConnect(getActivity())) {
                    mNoNetwork.setVisibility(View.GONE);
                } else {
                    mNoNetwork.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void init() {
        onNetworkChanged();
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        if (from_user_fav) {
            // Favourites mode has no pull-down refresh; onSuccess re-enables pull-from-start only
            // in the normal mode.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        double heightScal = 2.55;
        int screenHeight = (int) (UiUtils.getScreenWidth(getActivity()) / heightScal);

        //加载feed
        UserUgcDao userUgcDao = new UserUgcDao(getActivity());
        userUgcDao.setListener(this);
        // The helper shares this fragment's DAO and a user DAO whose callbacks also land in
        // onSuccess; the adapter renders its rows through the helper.
        mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao, userUgcDao);
        mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);
        mTopicListAdapter.setAdvertItemShowListener(this);
        mPullRefreshListView.setAdapter(mTopicListAdapter);


        // The floating refresh button starts the list's refreshing state, the same as a manual
        // pull.
        mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {

            @Override
            public void onButtonClick(View v) {
                mPullRefreshListView.setRefreshing(true);
            }

        });

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Scroll positions drive the refresh button only outside favourites mode.
                if (!from_user_fav) {
                    mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            }
        });
    }

    @Override
    public void reportItem(String showId, int showPosition) {
        // The advert is looked up in the helper's advert map by the shown position, and its show
        // event is reported.
        if (mAdvertManager != null && mFeedsListHelper.getAdvertMapFeeds() != null) {
            mAdvertManager.reportShowEvent(mFeedsListHelper.getAdvertMapFeeds().get(showPosition));
        }
    }


    /**
     * Sends the list request with code 100 for either mode. In the normal mode, id is the last
     * loaded item's sort key, or "0" for the first page. Favourites mode ignores id and sends
     * mPage. Calls made while a request is pending are dropped.
     */
    private void initTopicList(String id, boolean showLoading) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> param = new HashMap<>();
            if (from_user_fav) {
                param.put("params[page]", String.valueOf(mPage));
                mTopicDao.getSquareListFav(param, 100, showLoading);
            } else {
                // id作为sort标志
                param.put("params[dynamicTopicId]", "0");
                param.put("params[gender]", "0");
                param.put("params[serviceAreaId]", "0");
                param.put("params[sort]", id);
                mTopicDao.getSquareListCurrent(param, 100, showLoading);
            }
        }
    }

    @Override
    protected void loadNewMsg() {
        // The reset happens only when no request is pending, so a refresh during a load keeps the
        // paging state; initTopicList then drops the list call, but the advert request still goes
        // out.
        if (!mFetchingList) {
            mLastId = "0";
            mPage = 0;
        }
        // id作为sort标志
        initTopicList(mLastId, false);
        mAdvertManager.requstAdvertData("FEEDS_MODE");
    }

    @Override
    protected void loadOldMsg() {
        // Loads more only when the last page was not empty and a list exists; the next page starts
        // after the last item's sort key.
        if (hasMoreData && mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
            initTopicList(mLastId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public FeedsListBean getList() {
        return mTopicListBean;
    }

    @Override
    public List<FeedsBean> getFeeds() {
        // Callers must wait until a list has loaded, since mTopicListBean starts null.
        return mTopicListBean.getData();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // Responses that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        // A null result still ends the refresh and clears mFetchingList, so later loads are not
        // blocked.
        if (result == null) {
            mFetchingList = false;
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.removeFooter();
            return;
        }
        try {
            switch (requestCode) {
                case 100:
                    // 出现空布局提示
                    mFetchingList = false;
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.removeFooter();
                    // Each list response rebuilds the empty view to match the day or night theme
                    // and the current mode's message.
                    if (ThemeUtil.isNight()) {
                        mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention_night,
                            from_user_fav ? "收藏些什么吧\n为了那一瞬间的触动" : getString(R.string.feed_empty)));
                    } else {
                        mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention,
                            from_user_fav ? "收藏些什么吧\n为了那一瞬间的触动" : getString(R.string.feed_empty)));

                    }

                    if (!from_user_fav) {
                        // 个人空间不能下拉刷新,结束后重置
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    List<FeedsBean> dataList = ((FeedsListBean)result).getData();
                    // Reset on every response; only an empty appended page clears it below.
                    hasMoreData = true;
                    mTopicListBean = (FeedsListBean)result;
                    // mLastId is "0" only after a refresh or retry, so this branch replaces the
                    // whole list. In favourites mode every response takes the append branch.
                    if (!from_user_fav && ("0".equals(mLastId) || mTopicListBean == null)) {
                        // 第一页: 重新插入广告并替换列表
                        mFeedsListHelper.getAdvertMapFeeds().clear();
                        SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(),
                                mTopicListBean.getData(), 0);
                        mTopicListAdapter.setDataList(mTopicListBean.getData());
                        mPullRefreshListView.removeFooter();
                    } else {
                        // 这个时候将页面广告数据插入到指定位置。
                        if (dataList.isEmpty()) {
                            mPullRefreshListView.showNoMoreFooterView();
                            hasMoreData = false;
                        } else {
                            // Adverts for the new page are placed from the current adapter size
                            // onward; for example, with 20 rows shown, the new page's first row is
                            // position 20.
                            int position = mTopicListAdapter.getList().size();
                            if (!from_user_fav) {//收藏的帖子的接口没有广告位。
                                SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(),
                                        dataList, position);
                            }
                            mTopicListAdapter.addDataList(dataList);
                            // Only a non-empty page advances the favourites page number, so an
                            // empty page is requested again next time.
                            mPage++;
                        }
                        // Copies the adapter's full list back into the bean, so getList, getFeeds
                        // and the next loadOldMsg see every shown row, not just the last page.
                        mTopicListBean.getData().clear();
                        mTopicListBean.getData().addAll(mTopicListAdapter.getList());
                    }
                    break;
                case 104:
                    // This is the answer to updateUpDownStatus, and mCurrPos still holds the
                    // position that was queried.
                    TopicActionBean topicActionBean = (TopicActionBean)result;
                    updateActionsToItem(mCurrPos, topicActionBean);
                    break;
                case FeedsListHelper.REQUEST_CODE_UP:
                    // 修改好对应项目的直赞/贬状态
                    try {
                        // Records the helper's current item in the local action cache. Failures
                        // such as an out-of-range position are only logged, so the item update
                        // still runs.
                        UpDownCacheHelper.addTopicActionData(mTopicListBean.getData().get(mFeedsListHelper.getCurPos()).getId(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateListViewItem(result);
                    break;
                case FeedsListHelper.REQUEST_CODE_ATTENTION:
                    // Applies the follow state across all rows through the helper, then redraws.
                    mFeedsListHelper.updateAttentionToItems();
                    mTopicListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {

        switch (requestCode) {
            case 100:
                // The full loading view appears only before any list exists; later loads rely on
                // the pull header or the footer.
                if (mTopicListBean == null) {
                    mPullRefreshListView.onStart(mLoadingView, mLastId + "");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(VolleyError e, int requestCode) {
        // Cleared for every request code, so a failed request of any kind unblocks list loading.
        mFetchingList = false;
        switch (requestCode) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                // Shows the retry view with this fragment as the retry listener, which handles it
                // in onRequestRetry or onRequestLoadMoreRetry.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 200 is also the code used below when starting TopicSendActivity; any returned data
            // triggers a refresh.
            case 200:
                if (data != null) {
                    refreshing();
                }
                break;
            case 201:
                // Result 203 removes the item at the returned position. Other results with data
                // refetch that item's action counts, and no data just redraws.
                if (resultCode == 203) {
                    refreshTopicList(data.getIntExtra("pos", 0));
                    return;
                }
                if (data != null) {
                    updateUpDownStatus(data.getIntExtra("pos", 0));
                    return;
                }
                if (mPullRefreshListView != null && mTopicListAdapter != null) {
                    mTopicListAdapter.notifyDataSetChanged();
                }
                break;
            case 805:
                // 805 and 804 act only if the user is logged in by now; 805 opens the post screen
                // with code 200, so its result refreshes the list.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    ActivityUtils.next(getActivity(), intent, 200);
                }
                break;

            case 804:
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    activityOnUpItem(data.getStringExtra("topicid"));
                }
                break;
            // 9001 redraws the list and then falls through to the default break.
            case 9001:
                if (mPullRefreshListView != null && mTopicListAdapter != null) {
                    mTopicListAdapter.notifyDataSetChanged();
                }
            default:
                break;
        }

    }

    /**
     * 更新对应项目的点赞/鞭策的数量
     */
    private void updateListViewItem(BaseBean result) {
        mFeedsListHelper.updateListViewItem(result);
        mTopicListAdapter.notifyDataSetChanged();
        // Refreshes the cached first page, using sort "0" and the same fixed filters as the
        // normal-mode list request.
        updateTopicCache("0"); // 更新缓存
    }

    private void updateActionsToItem(int curPosition, TopicActionBean topicActionBean) {
        mFeedsListHelper.updateActionsToItem(curPosition, topicActionBean);
        mTopicListAdapter.notifyDataSetChanged();
    }

    /**
     * 在回复界面 接收到的变更事件
     */
    public void activityOnUpItem(String topicId) {
        mFeedsListHelper.activityOnUpItem(topicId);
    }

    public void refreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    public void updateUpDownStatus(int curPosition) {
        // Missing or out-of-range positions are ignored. Otherwise the item's id is queried with
        // code 104, and mCurrPos remembers which row to update.
        if (getList() == null || getList().getData() == null || getList().getData().size() <= curPosition) {
            return;
        }
        mCurrPos = curPosition;
        String topicId = getList().getData().get(curPosition).getId();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("params[topicId]", topicId);
        mTopicDao.fetchTopicActions(paramMap, 104, false, true);
    }

    private void updateTopicCache(String id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("params[dynamicTopicId]", "0");
        param.put("params[gender]", "0");
        param.put("params[serviceAreaId]", "0");
        param.put("params[sort]", id);
        mTopicDao.updateFeedsCache(param);
    }


    /**
     * Removes the item from the bean's data and from the adapter's own copy of the list.
     * getList() is not null-checked here.
     */
    public void refreshTopicList(int curPosition) {
        if (getList().getData().size() > curPosition) {
            getList().getData().remove(curPosition);
            if (mTopicListAdapter != null && mTopicListAdapter.getList().size() > curPosition) {
                mTopicListAdapter.getList().remove(curPosition);
            }
        }
        // Redraws even when nothing was removed.
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRequestRetry() {
        // A full retry always restarts from the first page and drops the paging state.
        mLastId = "0";
        mPage = 0;
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With nothing loaded, a load-more retry falls back to the first page; otherwise it
        // resumes after the last item's sort key.
        if (mTopicListBean == null || mTopicListBean.getSize() == 0) {
            mLastId = "0";
            mPage = 0;
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
        }
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId, false);

    }

    @Override
    public void onThemeChange() {
        TypedValue value = new TypedValue();
        // Re-applies the theme attributes to the container and the no-network banner, redraws the
        // rows, then swaps the retry icon for night or day.
        ThemeUtil.setBackGroundResource(R.attr.b_3, value, mView.findViewById(R.id.square_view_fl));
        ThemeUtil.setTextColor(R.attr.t_4, value, mNoNetwork);
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
        if (ThemeUtil.isNight()) {
            mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
        } else {
            mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);
        }
        super.onThemeChange();
    }

    @Override
    public void refreshCurrentTab() {
        // Reselecting the tab refreshes the same way as the refresh button.
        refreshing();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the advert manager together with the fragment.
        if (mAdvertManager != null) {
            mAdvertManager.onDestroy();
        }
    }

}
