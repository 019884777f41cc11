/*
 * The list state lives in mTopicListBean, which stays null until a first page arrives, so it
 * doubles as the "nothing loaded yet" test for onVisible, onNetworkChanged and the loading view.
 * Every request goes through requestTopics, which records its sort key in mLastSort. The shared
 * mRequestListener reads that key to decide whether an answer replaces the list ("0") or is
 * appended to it. The first load needs both the view built (mAdapter set) and the tab shown
 * (mVisible), and whichever of the two comes last starts it.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverListener;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.corelib.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab 1 ("游戏") of the main screen: the STRATEGY tiles of the template data package (built by the
 * template helper, whose click listener opens them) above the game's strategy posts
 * (topic.gametopiclist), pulled to refresh and paged by my_sort. A post of type "2" opens the
 * news article (topic slot 3), any other the post (slot 0). The tiles are built again when the
 * data package was updated; plug-ins and data downloaded in the background are installed when the
 * tab is shown.
 */
public class GameFragment extends AbstractListFragment<TopicListBean> implements DataObserverListener {
    /**
     * Request code sent with each topic request; the listener below does not branch on it.
     */
    private static final int REQUEST_TOPICS = 100;
    /**
     * Post type that opens as a news article. Because equals is called on the constant, a null
     * type simply opens as a post.
     */
    private static final String TYPE_NEWS = "2";

    private TopicDao mTopicDao;
    private TopicListBean mTopicListBean;
    private RecommendListAdapter mAdapter;
    private LinearLayout mTemplateLayout;
    private TextView mNoNetwork;
    private View mTitle;
    private boolean mVisible;
    /**
     * Sort key of the latest request: "0" asks for the first page, and any other value asks for
     * the page that follows that key.
     */
    private String mLastSort = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopicDao = new TopicDao(getActivity());
        // Set before any request is made, so even the first answer reaches mRequestListener.
        mTopicDao.setListener(mRequestListener);
        // Registers for data package updates; each one calls observerUpData, which rebuilds the
        // tiles.
        DataObserverManager.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View top = inflater.inflate(R.layout.fragment_game_top, (ViewGroup) view, false);
        ((ViewGroup) view).addView(top, 0);
        mTitle = top.findViewById(R.id.game_title);
        mNoNetwork = (TextView) top.findViewById(R.id.game_no_network);
        // The tile container is created here and added as a list header in onViewCreated.
        mTemplateLayout = new LinearLayout(getActivity());
        mTemplateLayout.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header goes in before buildListAdapter sets the adapter, which older ListView
        // versions require.
        getListView().addHeaderView(mTemplateLayout);
        buildListAdapter();
        mPullRefreshListView.setOnPullRefreshRetryListener(mRetryListener);
        addTemplateView();
        showNetworkState();
        // If onVisible ran before the view existed, mAdapter was still null and nothing loaded
        // then, so the first load happens here.
        if (mVisible) {
            loadNewMsg();
        }
    }

    @Override
    protected void buildListAdapter() {
        // Clearing the bean makes the next answer replace the list and lets onVisible load again.
        mTopicListBean = null;
        mAdapter = new RecommendListAdapter(getActivity());
        mPullRefreshListView.setAdapter(mAdapter);
    }

    private void addTemplateView() {
        TemplateHelper templateHelper = AppEngine.getInstance().getTemplateHelper();
        // Either can be null: the helper when the engine has none, and the layout before
        // onCreateView.
        if (templateHelper != null && mTemplateLayout != null) {
            // Old tiles are removed first, so a rebuild after a data update does not stack a
            // second set.
            mTemplateLayout.removeAllViews();
            mTemplateLayout.addView(templateHelper.getTemplateView(EntranceEnum.STRATEGY));
        }
    }

    /**
     * The tab was chosen. MainActivity calls this before the fragment is added, so the first load
     * waits for the view.
     */
    public void onVisible() {
        mVisible = true;
        // Loads only when the view exists and nothing is loaded yet, so returning to the tab keeps
        // the current list.
        if (mAdapter != null && mTopicListBean == null) {
            loadNewMsg();
        }
    }

    /**
     * Installs the plug-ins and data package the background update downloaded (a foreground
     * update installs them itself).
     */
    public void checkAutoInstallPlugs() {
        WoquPlugsManager manager = WoquPlugsManager.getInstance();
        // Installs only when the download has finished and there is update data; any other status
        // does nothing.
        if (manager.getPlugStatus() == PlugStatus.DOWNLOADFINISH && manager.getDataUpdateBean() != null) {
            manager.installDownloadDataAndPlugs();
        }
    }

    /** Shows or hides the no-network bar; back on line, an empty list is loaded again. */
    public void onNetworkChanged() {
        // showNetworkState runs first on every call, so the bar is updated even when no load
        // follows.
        if (showNetworkState() && mVisible && mTopicListBean == null) {
            loadNewMsg();
        }
    }

    private boolean showNetworkState() {
        // Before the view is built, or while no activity is attached, this reports not connected
        // and changes nothing.
        if (mNoNetwork == null || getActivity() == null) {
            return false;
        }
        boolean connected = NetworkUtils.isConnect(getActivity());
        mNoNetwork.setVisibility(connected ? View.GONE : View.VISIBLE);
        return connected;
    }

    public void onThemeChanged() {
        // mTitle is null until onCreateView, so a theme change before then is skipped. It is later
        // cast to TextView, so game_title must be one.
        if (mTitle == null) {
            return;
        }
        onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_2, mTitle);
        ThemeUtil.setTextColor(R.attr.t_1, (TextView) mTitle);
        if (AppEngine.getInstance().getTemplateHelper() != null) {
            AppEngine.getInstance().getTemplateHelper().onThemeChange();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void observerUpData(String updateWay) {
        addTemplateView();
    }

    private void requestTopics(String lastSort) {
        // Stored before the request is sent, because the listener reads it when the answer arrives
        // to tell a first page from a later one.
        mLastSort = lastSort;
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[lastSort]", lastSort);
        mTopicDao.getGameTopicList(params, REQUEST_TOPICS, false);
    }

    @Override
    protected void loadNewMsg() {
        // "0" marks a first-page request, and its answer replaces the whole list.
        requestTopics("0");
    }

    @Override
    protected void loadOldMsg() {
        // Paging needs at least one loaded item, because the last item's my_sort is the key for
        // the next page. For example, if the last item has my_sort "57", the request carries
        // lastSort "57".
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            requestTopics(mTopicListBean.getItem(mTopicListBean.getSize() - 1).getMy_sort());
        }
    }

    @Override
    protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicBean topic = mTopicListBean.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topic.getId());
        bundle.putInt("pos", position);
        int page = TYPE_NEWS.equals(topic.getType()) ? TopicHelper.INTERNAL_PAGE_NEWS_DETAIL
                : TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL;
        AppEngine.getInstance().getTopicHelper().gotoPage(getActivity(), page, bundle, 201);
        // Marks the post in the adapter and redraws at once so the change shows on return.
        mAdapter.addTopicStatus(topic.getId());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    private final IPullToRefreshRetryListener mRetryListener = new IPullToRefreshRetryListener() {
        @Override
        public void onRequestRetry() {
            loadNewMsg();
        }

        @Override
        public void onRequestLoadMoreRetry() {
            loadOldMsg();
        }
    };

    private final IRequestStatusListener mRequestListener = new IRequestStatusListener() {
        @Override
        public void onStart(int requestCode) {
            // The loading view appears only for an empty list; refreshing or paging an existing
            // list keeps it on screen.
            if (isAdded() && mTopicListBean == null) {
                mPullRefreshListView.onStart(mLoadingView, mLastSort);
            }
        }

        @Override
        public void onSuccess(int requestCode, BaseBean baseBean) {
            // Answers that arrive after the fragment has left its activity are dropped, since the
            // list views may be gone.
            if (!isAdded()) {
                return;
            }
            // A missing bean, or any code other than "200", goes through the failure path and
            // shows the retry view.
            if (baseBean == null || !"200".equals(baseBean.getCode())) {
                onError(null, requestCode);
                return;
            }
            mPullRefreshListView.onRefreshComplete();
            TopicListBean page = (TopicListBean) baseBean;
            // A first page, or any page when nothing is loaded yet, replaces the list. For
            // example, pull-to-refresh sends "0" and so drops all pages loaded before.
            if (mTopicListBean == null || "0".equals(mLastSort)) {
                mTopicListBean = page;
                mAdapter.setDataList(mTopicListBean.getData());
                mPullRefreshListView.removeFooter();
            } else if (page.getSize() == 0) {
                mPullRefreshListView.showNoMoreFooterView();
            } else {
                // Appends to the loaded bean's data list, the one handed to the adapter by
                // setDataList, and then redraws.
                mTopicListBean.getData().addAll(page.getData());
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.removeFooter();
            }
        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            if (!isAdded()) {
                return;
            }
            // mLastSort is passed together with the retry listener, whose two methods reload
            // either the first page or the next page.
            mPullRefreshListView.onFailure(mRetryView, mRetryListener, mLastSort);
        }
    };
}
