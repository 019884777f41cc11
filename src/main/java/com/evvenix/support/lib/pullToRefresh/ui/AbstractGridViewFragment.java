/*
 * Builds a fragment around a pull-to-refresh grid and leaves loading, paging and item clicks to
 * subclasses. onCreateView inflates the layout and the standalone loading and retry views, then
 * calls buildLayout before initTitle. onViewCreated runs afterwards and relies on buildLayout
 * having assigned mPullRefreshGridView before it registers listeners and calls buildListAdapter. A
 * pull from the start calls loadNewMsg and a pull from the end calls loadOldMsg, each only while
 * an activity is attached. A pull-event listener rewrites the header labels for each pull state
 * and stamps the refresh time on reset.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener2;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshHeaderGridView;
import com.evvenix.support.lib.pullToRefresh.R;
import com.evvenix.ui.BaseFragment;

/**
 * 带下拉刷新GridView的抽象Fragment
 */
public abstract class AbstractGridViewFragment<T extends ListBean> extends BaseFragment {

    /**
     * Assigned in buildLayout; the listener setup, getGridView and onThemeChange all dereference
     * it, so an overriding buildLayout must still assign it.
     */
    protected PullToRefreshHeaderGridView mPullRefreshGridView;

    /**
     * These are inflated with no parent, so they stay out of the view tree until a subclass adds
     * them somewhere.
     */
    protected View mLoadingView;
    protected View mRetryView;
    protected View mRootView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_layout, container, false);
        // Kept so onThemeChange can recolor the root background; it is null until onCreateView has
        // run.
        mRootView=view.findViewById(R.id.gridview_layout_root);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        // buildLayout must come first so the grid exists before initTitle or onViewCreated touch
        // it.
        buildLayout(view);
        initTitle(view);

        return view;
    }

    protected void initTitle(View view) {

    }

    protected void buildListAdapter() {

    }

    protected void buildLayout(View view) {
        mPullRefreshGridView = (PullToRefreshHeaderGridView) view.findViewById(R.id.pull_refresh_gridview);
        // Enables pulling from the start only, so onPullUpToRefresh fires only if a subclass sets
        // a mode that allows pulling from the end.
        mPullRefreshGridView.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshGridView.setOnRefreshListener(gridViewOnRefreshListener);
        mPullRefreshGridView.setOnPullEventListener(gridViewOnPullEventListener);
        // The click listener goes on the inner GridView that the wrapper hosts, not on the wrapper
        // itself.
        getGridView().setOnItemClickListener(gridViewOnItemClickListener);
        // Called last, after every listener is registered; the default is empty, so a subclass
        // overrides it to attach its adapter.
        buildListAdapter();
    }

    private OnRefreshListener2<GridView> gridViewOnRefreshListener = new OnRefreshListener2<GridView>() {
        // 下拉刷新回调
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // getActivity() is null once the fragment is detached, so a late refresh callback is
            // dropped instead of loading into a dead screen.
            if (getActivity() != null) {
                loadNewMsg();
            }
        }

        // 上拉自动加载回调
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (getActivity() != null) {
                loadOldMsg();
            }
        }
    };

    // 原始类型，以便注册到GridView的刷新控件上
    private OnPullEventListener gridViewOnPullEventListener = new OnPullEventListener<ListView>() {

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
                refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_pull_label));
            } else if (state.ordinal() == State.RELEASE_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_release_label));
            } else if (state.ordinal() == State.REFRESHING.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_refreshing_label));
                // Only REFRESHING swaps the loading drawable; the other states change the pull
                // text alone, and MANUAL_REFRESHING changes nothing.
                refreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.global_progress_loading));
            } else if (state.ordinal() == State.MANUAL_REFRESHING.ordinal()) {
            }
        }
    };

    /**
     * GridView Item点击事件
     */
    private OnItemClickListener gridViewOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The raw grid position is passed through unchanged, with no header offset subtracted.
            gridViewItemClick(parent, view, position, id);
        }
    };

    public GridView getGridView() {
        // Returns the grid inside the pull-to-refresh wrapper, so it fails if called before
        // buildLayout.
        return mPullRefreshGridView.getRefreshableView();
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
     * GridView Item的点击事件
     */
    protected abstract void gridViewItemClick(AdapterView parent, View view, int position, long id);

    public void onThemeChange() {
        // Needs both the root and the grid, so it must run only after onCreateView.
        ThemeUtil.setBackGroundColor(R.attr.b_3, mRootView);
        mPullRefreshGridView.onThemeChanged();
    }

    /**
     * 获取列表的ListBean
     */
    public abstract T getList();

}
