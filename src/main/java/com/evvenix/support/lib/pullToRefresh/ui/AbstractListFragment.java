/*
 * Builds a fragment around a pull-to-refresh list and leaves loading, paging and item clicks to
 * subclasses. onCreateView inflates the layout and the standalone loading and retry views, then
 * calls buildLayout before initTitle; onViewCreated then registers four listeners on the view that
 * buildLayout assigned. A pull from the start calls loadNewMsg and reaching the last item calls
 * loadOldMsg, both only while an activity is attached. Click positions count header views, so they
 * are mapped to data indices in the ListBean from getList, and listViewItemClick receives that
 * data index. A pull-event listener rewrites the header labels for each pull state.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.R;
import com.evvenix.ui.BaseFragment;

/**
 * 带下拉刷新ListView的抽象Fragment
 */
public abstract class AbstractListFragment<T extends ListBean> extends BaseFragment {

    protected BaseAdapter topicListAdapter;

    protected PullToRefreshListView mPullRefreshListView;
    protected String mLastId = "0";

    protected View mLoadingView;
    protected View mRetryView;
    /**
     * Private and set in onCreateView; only onThemeChange reads it.
     */
    private View rootV;

 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        rootV = view.findViewById(R.id.listview_layout_root_ll);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        // buildLayout must run first so mPullRefreshListView exists before initTitle and the
        // listener setup in onViewCreated.
        buildLayout(view);

        initTitle(view);

        return view;
    }

    protected void initTitle(View view) {

    }

    protected void buildLayout(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Enables pulling from the start only; older items are instead requested through the
        // last-item-visible listener.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        
        mPullRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
        // Registered on the wrapper, so clicked positions include header views and need the offset
        // mapping below.
        mPullRefreshListView.setOnItemClickListener(listViewOnItemClickListener);
        mPullRefreshListView.setOnPullEventListener(listViewOnPullEventListener);
  
    }
    
    /**
     * Empty hook that this class never calls; a subclass that overrides it must invoke it itself.
     */
    protected void buildListAdapter() {

    }
    
    private OnPullEventListener<ListView> listViewOnPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // On RESET the current date and time become the last-update label; any failure while
            // formatting is printed and the previous label stays.
            if (state.ordinal() == State.RESET.ordinal()) {
                try {
                    String label =
                                   DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                                       DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.ordinal() == State.PULL_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(AbstractListFragment.this.getString(R.string.pull_to_refresh_pull_label));
            } else if (state.ordinal() == State.RELEASE_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(AbstractListFragment.this.getString(R.string.pull_to_refresh_release_label));
            } else if (state.ordinal() == State.REFRESHING.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(AbstractListFragment.this.getString(R.string.pull_to_refresh_refreshing_label));
                // Only REFRESHING swaps the loading drawable; MANUAL_REFRESHING changes nothing.
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(AbstractListFragment.this.getResources().getDrawable(R.drawable.global_progress_loading));
            } else if (state.ordinal() == State.MANUAL_REFRESHING.ordinal()) {
            }
        }
    };

    /**
     * listView下拉刷新监听器
     */
    private OnRefreshListener<ListView> listViewOnRefreshListener = new OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // getActivity() is null after detach, so a late callback is dropped.
            if (getActivity() != null) {
                loadNewMsg();
            }
        }
    };

    /**
     * 滚动到最后一个Item时加载更多
     */
    private OnLastItemVisibleListener listViewOnLastItemVisibleListener = new OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Same guard; this can fire each time scrolling shows the last item, so loadOldMsg
            // should tolerate repeat calls.
            if (getActivity() != null) {
                loadOldMsg();
            }
        }
    };

    /**
     * listView Item点击事件
     */
    private OnItemClickListener listViewOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears any checked rows before the click is handled.
            getListView().clearChoices();
            int headerViewsCount = getListView().getHeaderViewsCount();
            // For example, with 1 header and 10 data items, positions 1 to 10 map to data indices
            // 0 to 9.
            if (isPositionBetweenHeaderViewAndFooterView(position)) {// 减去header数量得到数据中的位置
                // getList() is non-null here because the range check returns false for a null
                // list; null entries are ignored.
                if (!isNullFlag(getList().getItem(position - headerViewsCount))) {
                    // Passes the data index, not the list position, while id is forwarded as
                    // received.
                    listViewItemClick(parent, view, position - headerViewsCount, id);
                }
            } else if (isLastItem(position)) {
                // 点击数据之后的位置（如footer）时加载更多
                loadOldMsg();
            }
        }

        boolean isNullFlag(BaseBean item) {
            return item == null;
        }

        boolean isLastItem(int position) {
            // Subtracts 1 rather than the header count. With 10 items, position 11 or more
            // qualifies whatever the headers are, and a null list gives false.
            return getList() != null ? (position - 1 >= getList().getSize()) : false;
        }
    };

    public ListView getListView() {
        // Returns the ListView inside the wrapper and fails if buildLayout has not run.
        return mPullRefreshListView.getRefreshableView();
    }

    boolean isPositionBetweenHeaderViewAndFooterView(int position) {
        // True only when position minus the header count falls in 0 to size minus 1. For example,
        // with 2 headers and 5 items, positions 2 to 6 pass. A null list gives false.
        return getList() != null ? ((position - getListView().getHeaderViewsCount()) < getList().getSize() && (position - getListView().getHeaderViewsCount() >= 0)) : false;
    }

    /**
     * 加载新信息
     */
    protected abstract void loadNewMsg();

    /**
     * 获取更多信息
     */
    protected abstract void loadOldMsg();

    /**
     * ListView Item的点击事件
     */
    protected abstract void listViewItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * 获取列表的ListBean
     */
    public abstract T getList();

    public void onThemeChange() {
        // Needs rootV and the list, so it must run after onCreateView.
        ThemeUtil.setBackGroundColor(R.attr.b_3, rootV);
        mPullRefreshListView.onThemeChanged();
    }
}
