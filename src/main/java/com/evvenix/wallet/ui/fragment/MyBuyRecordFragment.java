/*
 * Shows the user's purchase records in a pull-to-refresh list that loads page by page through
 * DiscoverShopDao. onCreate builds the listeners and hands the request listener to the dao.
 * onCreateView wires the listeners to the list, sets up the loading, no-network and empty states
 * on FullRelativeLayout and requests the first page, and onViewCreated then attaches the adapter.
 * Request type 100 reloads from the start and replaces mAllRecordList, type 101 appends the page
 * after mLastId, and both success paths move mLastId to the last record's sort value. Returning
 * from a record's detail screen can mark that record's status locally without a reload.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvenix.wallet.bean.MyLuckyRecordBean;
import com.evvenix.wallet.bean.MyLuckyRecordListBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.ui.adapter.MyBuyRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBuyRecordFragment extends BaseFragment {
    private final static String TAG = MyBuyRecordFragment.class.getSimpleName();

    private PullToRefreshListView mPullRefreshListView;
    private Activity mActivity;
    private FullRelativeLayout mFullRelativeLayout;

    private MyBuyRecordAdapter mAdapter;
    /**
     * Records shown by mAdapter: replaced by each type-100 success, extended by type-101
     * successes, and indexed by row position in the item click listener.
     */
    private List<MyLuckyRecordBean> mAllRecordList;
    private DiscoverShopDao mShopDao;
    private IRequestStatusListener mRequestListener;
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener;
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Sort value of the last loaded record, sent as the cursor for the next type-101 page; null
     * until a load succeeds.
     */
    private String mLastId;

    /**
     * Lets only the first type-100 request show the full-screen loading view; later reloads rely
     * on the pull-to-refresh indicator.
     */
    private boolean firstTimeRequest = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listeners must exist before setListener here and before onCreateView registers them
        // with the list view, otherwise null listeners would be handed over.
        createListener();
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has already issued the first request; the success callbacks call
        // mAdapter, so it has to be set before a response is handled.
        buildListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_all_record, container, false);
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // Only a pull down from the top triggers a reload; further pages come from the
        // last-item-visible listener instead of a pull from the end.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);
        mFullRelativeLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);

        // 设置无网络页面
        View networkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network,
                null);
        networkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the first-page load; since firstTimeRequest is already false by then,
                // the loading view is not shown again.
                getNewAllRecordData();
            }
        });
        mFullRelativeLayout.setNetWorkView(networkView);
        // 设置数据为空页面
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_exchange_empty,
                null);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens an external page through the topic helper with code 13; no record data is
                // passed along.
                AppEngine.getInstance().getTopicHelper()
                        .gotoExternalPage(MyBuyRecordFragment.this.getActivity(), 13, null);
            }
        });
        mFullRelativeLayout.setEmptyView(emptyView);

        // 第一次进来获取数据
        getNewAllRecordData();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 1001 is the request code used when a record row opens LuckyRecordActivity.
            case 1001:
                if (data != null) {
                    // 是否返回了确定收货地址
                    boolean isConfirmAddr = data.getBooleanExtra(
                            "BUNDLE_KEY_IS_CONFIRM_ADDR", false);
                    if (isConfirmAddr) {
                        // 根据返回的goodsId更新对应记录的状态
                        String goodsId = data.getStringExtra("BUNDLE_KEY_LUCKY_ID");
                        updateStatusByGoodsId(goodsId);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks the first record whose goods id equals goodsId with status "1" and redraws the list; a
     * null or empty id, or no match, changes nothing, and the break stops after the first match.
     */
    private void updateStatusByGoodsId(String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            for(MyLuckyRecordBean record: mAllRecordList) {
                if(goodsId.equals(record.getGoods_id())) {
                    record.setStatus("1");
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 组装 Adapter
     */
    private void buildListAdapter() {
        mAdapter = new MyBuyRecordAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    /**
     * 初始化各种监听器
     */
    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int requestType, BaseBean result) {
                // Success responses that arrive while the fragment is not added are dropped, so
                // its views are not touched.
                if (isAdded()) {
                    // Stops the pull indicator for every request type before the result is
                    // handled.
                    mPullRefreshListView.onRefreshComplete();

                    switch (requestType) {
                        case 100:
                            if (result == null) {
                                // 显示空页面
                                mFullRelativeLayout.empty();
                                break;
                            }
                            MyLuckyRecordListBean bean = (MyLuckyRecordListBean) result;
                            // The new page replaces the whole list, so a pull-to-refresh discards
                            // any pages appended earlier.
                            mAllRecordList = bean.getData();
                            if (mAllRecordList == null || 0 == mAllRecordList.size()) {
                                // 显示空页面
                                mFullRelativeLayout.empty();
                                break;
                            }
                            mFullRelativeLayout.normal();
                            mAdapter.setLuckyRecordList(mAllRecordList);
                            mAdapter.notifyDataSetChanged();

                            // Example: records with sort values "30", "20", "10" leave mLastId at
                            // "10", which getMoreAllRecordData then sends as the cursor.
                            mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                            break;
                        // An append response adds to mAllRecordList, which is created here if no
                        // type-100 success has set it yet.
                        case 101:
                            if (result == null) {
                                break;
                            }
                            MyLuckyRecordListBean pageBean = (MyLuckyRecordListBean) result;
                            List<MyLuckyRecordBean> moreRecordList = pageBean.getData();
                            // An empty or missing page means the end was reached: the no-more
                            // footer is shown and mLastId keeps its value.
                            if (moreRecordList != null && 0 != moreRecordList.size()) {
                                if (mAllRecordList == null) {
                                    mAllRecordList = new ArrayList<MyLuckyRecordBean>();
                                }
                                mAllRecordList.addAll(moreRecordList);
                                mAdapter.setLuckyRecordList(mAllRecordList);
                                mAdapter.notifyDataSetChanged();

                                mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                            } else {
                                mPullRefreshListView.showNoMoreFooterView();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onStart(int requestType) {
                switch (requestType) {
                    case 100:
                        // Only a first-page request can show the loading view, and only once per
                        // fragment instance.
                        if (firstTimeRequest) {
                            mFullRelativeLayout.loading();
                            firstTimeRequest = false;
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError error, int requestType) {
                switch (requestType) {
                    case 100:
                        mPullRefreshListView.onRefreshComplete();
                        // 列表有数据时显示正常页面，否则显示网络错误页面
                        if (mAllRecordList == null || 0 == mAllRecordList.size()) {
                            // 显示网络错误页面
                            mFullRelativeLayout.network();
                        } else {
                            mFullRelativeLayout.normal();
                        }

                        break;

                    default:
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
                // Reaching the last row requests the next page starting after mLastId.
                getMoreAllRecordData();
            }
        };

        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is reduced by one to map list-view positions onto
                // mAllRecordList indexes, so position 1 opens record 0.
                MyLuckyRecordBean bean = mAllRecordList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getGoods_id());
                bundle.putString("type", "exchange");
                // 传入点击项对应的recordID
                bundle.putString("record_id", "" + bean.getRecord_id());

                // 打开记录详情页
                ActivityUtils.next(MyBuyRecordFragment.this.getActivity(),
                        LuckyRecordActivity.class, bundle, 1001);
            }
        };
    }

    /**
     * 刷新数据
     */
    private void getNewAllRecordData() {
        // "0" makes the server return the first page; mLastId keeps its cursor until the reload
        // succeeds.
        mShopDao.getMyGoodsBuyRecord(100, TAG, "0",
                false);
    }

    /**
     * 分页获取更多记录
     */
    private void getMoreAllRecordData() {
        mShopDao.getMyGoodsBuyRecord(101, TAG,
                mLastId, false);
    }

}
