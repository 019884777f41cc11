/*
 * Shows the user's full exchange history in a pull-to-refresh list that loads pages by cursor.
 * Request code 100 reloads the first page and code 101 appends the page after mLastId, the sort
 * value of the last loaded record. One IRequestStatusListener takes both responses, switches
 * FullRelativeLayout between loading, empty, network and normal states, and fills
 * MyAllRecordAdapter. onCreate has to run first: it builds the listeners and the dao that
 * onCreateView wires up and uses to send the first request. Tapping a row opens
 * GoodsPartInActivity for that record's goods id.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyAllRecordBean;
import com.evvenix.wallet.bean.MyAllRecordListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.GoodsPartInActivity;
import com.evvenix.wallet.ui.adapter.MyAllRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description:全部兑换记录页面
 */

public class MyAllRecordFragment extends BaseFragment {

    /**
     * Cached in onCreate and used to inflate the no-network view and to build the adapter.
     */
    private Activity mActivity;

    private PullToRefreshListView mPullRefreshListView;

    private FullRelativeLayout mFullRelativeLayout;

    private MyAllRecordAdapter mAdapter;

    private List<MyAllRecordBean> mAllRecordList;

    /**
     * Cleared after the first code-100 start, so only the first load shows the full-screen loading
     * view; later reloads rely on the pull indicator.
     */
    private boolean firstTimeRequest = true;

    /**
     * 用于分页
     */
    private String mLastId;

    /**
     * Built in onCreate; every request goes through it and reports back to mRequestListener.
     */
    private DiscoverShopDao mShopDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();

        // Must come before setListener and before onCreateView, since it assigns mRequestListener
        // and the refresh, load-more and click listeners those steps use.
        createListener();
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after onCreateView has already sent the first request, and
        // onSuccess fills this adapter.
        buildListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_all_record, container, false);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // Only pulling from the top triggers a reload; more pages come from the last-item-visible
        // listener instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);

        mFullRelativeLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);

        View noNetworkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // Tapping the no-network view retries the first-page request.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewAllRecordData();
            }
        });
        mFullRelativeLayout.setNetWorkView(noNetworkView);
        mFullRelativeLayout.setEmptyView(R.layout.layout_view_empty);

        // First load, sent as soon as the views exist.
        getNewAllRecordData();
        return mView;
    }

    private void buildListAdapter() {
        mAdapter = new MyAllRecordAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    private IRequestStatusListener mRequestListener;

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // Responses that arrive after the fragment is detached are dropped before touching
                // any views.
                if (!isAdded()) {
                    return;
                }
                // Ends the pull indicator for both request codes.
                mPullRefreshListView.onRefreshComplete();
                switch (requestCode) {
                    // Reload replaces the whole list. A null response or an empty page shows the
                    // empty state; otherwise the last record's sort value becomes the next cursor,
                    // e.g. the 20th record's sort after a 20-row page.
                    case 100:
                        if (bean == null) {
                            mFullRelativeLayout.empty();
                        } else {
                            MyAllRecordListBean goodsBean = (MyAllRecordListBean) bean;
                            mAllRecordList = goodsBean.getData();
                            if (mAllRecordList == null || mAllRecordList.size() == 0) {
                                mFullRelativeLayout.empty();
                            } else {
                                mFullRelativeLayout.normal();
                                mAdapter.setAllRecordList(mAllRecordList);
                                mAdapter.notifyDataSetChanged();
                                mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                            }
                        }
                        break;
                    // Load-more appends to the current list; an empty page shows the no-more
                    // footer and leaves mLastId as it was, and a null response is ignored.
                    case 101:
                        if (bean != null) {
                            MyAllRecordListBean listBean = (MyAllRecordListBean) bean;
                            List<MyAllRecordBean> allRecordList = listBean.getData();
                            if (allRecordList == null || allRecordList.size() == 0) {
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                // Covers a load-more that succeeds before any first page was kept.
                                if (mAllRecordList == null) {
                                    mAllRecordList = new ArrayList<MyAllRecordBean>();
                                }
                                mAllRecordList.addAll(allRecordList);
                                mAdapter.setAllRecordList(mAllRecordList);
                                mAdapter.notifyDataSetChanged();
                                mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                // Only the reload request shows a start state; load-more starts show nothing.
                switch (requestCode) {
                    case 100:
                        if (firstTimeRequest) {
                            mFullRelativeLayout.loading();
                            firstTimeRequest = false;
                        }
                        break;
                }
            }

            @Override
            public void onError(VolleyError e, int requestCode) {
                // Only reload errors are handled. A code-101 error changes no state and leaves the
                // pull indicator as it was.
                switch (requestCode) {
                    case 100:
                        mPullRefreshListView.onRefreshComplete();
                        // Rows already loaded stay on screen after a failed reload; the network
                        // view appears only when there is nothing to show.
                        if (mAllRecordList != null && mAllRecordList.size() != 0) {
                            mFullRelativeLayout.normal();
                        } else {
                            mFullRelativeLayout.network();
                        }
                        break;
                }
            }
        };
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNewAllRecordData();
            }
        };
        mLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getMoreAllRecordData();
            }
        };
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAllRecordList == null || mAllRecordList.size() == 0) {
                    return;
                }
                // List positions are one ahead of mAllRecordList indexes, so position 1 maps to
                // the first record; out-of-range results are ignored.
                int index = position - 1;
                if (index < 0 || index >= mAllRecordList.size()) {
                    return;
                }

                MyAllRecordBean allRecord = mAllRecordList.get(index);
                if (allRecord == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", allRecord.getGoods_id());
                // The current user's id is read when the row is tapped and sent along with the
                // goods id.
                bundle.putString("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
                ActivityUtils.next(getActivity(), GoodsPartInActivity.class, bundle);
            }
        };
    }

    /**
     * 下拉刷新是否刷新监听
     */
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener;

    /**
     * 上拉刷新监听
     */
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener;

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * 刷新最新全部记录数据
     */
    private void getNewAllRecordData() {
        // "0" requests the first page; mLastId keeps its cursor until the reload succeeds.
        mShopDao.getMyGoodsAllRecord(100, "MyAllRecordFragment", "0", false);
    }

    /**
     * 获取更多全部记录数据
     */
    private void getMoreAllRecordData() {
        // Uses the cursor from the last successful page; before any page has loaded mLastId is
        // still null and is passed as is.
        mShopDao.getMyGoodsAllRecord(101, "MyAllRecordFragment", mLastId, false);
    }
}
