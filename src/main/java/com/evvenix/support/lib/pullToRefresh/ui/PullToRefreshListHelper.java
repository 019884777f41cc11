package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.R;

/**
 * Drives a pull-to-refresh list of a page that is not an AbstractListFragment: a pull from the
 * top calls onLoadTop, reaching the last item calls onLoadBottom, and a tap on a data row calls
 * listViewItemClick with the row's position in the data (headers left out). It also holds the
 * page's loading and retry views for the list's onStart/onFailure.
 */
public abstract class PullToRefreshListHelper<T extends ListBean> {

    protected final Context mContext;
    protected final PullToRefreshListView mPullRefreshListView;
    private final View mLoadingView;
    private final View mRetryView;

    public PullToRefreshListHelper(Context context, PullToRefreshListView listView) {
        mContext = context;
        mPullRefreshListView = listView;
        // Inflated without a parent. They are handed to the list as its empty view by
        // onStart/onFailure.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(context).inflate(R.layout.global_retry_loading, null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadTop();
            }
        });
        // Goes through PullToRefreshListView's override, so the "tap to load more" footer also
        // ends up in onLoadBottom.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                onLoadBottom();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows. With 1 header, a tap at position 3 is data
                // position 2.
                int dataPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
                T list = getList();
                // Taps on headers or the footer, past the data, or while getList() is null are
                // ignored.
                if (list != null && dataPosition >= 0 && dataPosition < list.getSize()) {
                    listViewItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getRetryView() {
        return mRetryView;
    }

    public abstract T getList();

    public abstract void onLoadTop();

    public abstract void onLoadBottom();

    public abstract void listViewItemClick(AdapterView<?> parent, View view, int position, long id);
}
