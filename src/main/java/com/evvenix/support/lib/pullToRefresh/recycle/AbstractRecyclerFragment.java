/*
 * Hosts a swipe-to-refresh list screen. onCreateView inflates the shared layout and finds the
 * refresh container and status view, then buildLayout wires a vertical HeaderRecyclerView and the
 * pull-down listener, and onViewCreated adds the load-more listener. A pull-down calls loadNewMsg
 * and an upward scroll to the end calls loadOldMsg. Subclasses supply both loaders, the list data
 * and item click handling.
 */
package com.evvenix.support.lib.pullToRefresh.recycle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.R;
import com.evvenix.ui.BaseFragment;

public abstract class AbstractRecyclerFragment<T extends ListBean> extends BaseFragment {

    protected String mLastId = "0";
    protected HeaderRecyclerView mPullRefreshListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LoadStatusView mLoadStatusView;

    public AbstractRecyclerFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        // The refresh container must be found before buildLayout, which attaches the pull-down
        // listener to it.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mLoadStatusView = (LoadStatusView) view.findViewById(R.id.load_status_view);
        buildLayout(view);
        initTitle(view);
        return view;
    }

    /**
     * Overrides must still assign mPullRefreshListView and give it a layout manager, because
     * onViewCreated and the grid span setup read them after this runs.
     */
    protected void buildLayout(View view) {
        mPullRefreshListView = (HeaderRecyclerView) view.findViewById(R.id.pull_refresh_list);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        mPullRefreshListView.setLayoutManager(manager);
        mSwipeRefreshLayout.setOnRefreshListener(listViewOnRefreshListener);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after buildLayout, so the layout manager already exists when setLoadMoreListener
        // installs its span lookup.
        mPullRefreshListView.setLoadMoreListener(listViewOnLastItemVisibleListener);
    }

    protected void buildListAdapter() {
    }

    protected void initTitle(View view) {
    }

    private SwipeRefreshLayout.OnRefreshListener listViewOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Skips loading once the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                loadNewMsg();
            }
        }
    };

    private HeaderRecyclerView.LoadMoreListener listViewOnLastItemVisibleListener = new HeaderRecyclerView.LoadMoreListener() {
        @Override
        public void loadMore() {
            if (getActivity() != null) {
                loadOldMsg();
            }
        }
    };

    protected abstract void loadNewMsg();

    protected abstract void loadOldMsg();

    public HeaderRecyclerView getListView() {
        return mPullRefreshListView;
    }

    public abstract T getList();

    protected abstract void listViewItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Only valid after onCreateView, since mSwipeRefreshLayout is null before then.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2, mSwipeRefreshLayout);
    }
}
