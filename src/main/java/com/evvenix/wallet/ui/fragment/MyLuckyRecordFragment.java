/*
 * Shows the user's prize records in a pull-to-refresh list, loading pages through DiscoverShopDao
 * and switching a FullRelativeLayout between its loading, normal, empty and no-network states.
 * onCreate builds the listeners and the DAO, and onCreateView then attaches the listeners and
 * sends the first request. One IRequestStatusListener takes every response and uses the request
 * code to tell a fresh load (100) from a next page (101). It replaces or extends mAllRecordList
 * and moves the mLastId cursor, which the click and result handlers then read. A tapped row opens
 * LuckyRecordActivity with request code 1001, and a confirmed address on return marks that
 * record's status "1".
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
import com.evvenix.wallet.ui.adapter.MyLuckyRecordAdapter;
import com.evvenix.wallet.utils.RedDotHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录列表
 */
public class MyLuckyRecordFragment extends BaseFragment {
    private PullToRefreshListView mPullRefreshListView;

    private FullRelativeLayout mFullRelativeLayout;

    private DiscoverShopDao mShopDao;

    /**
     * Only the first fresh load shows the full-screen loading view. Later pull refreshes rely on
     * the list's own refresh header.
     */
    private boolean firstTimeRequest = true;

    private IRequestStatusListener mRequestListener;

    /**
     * Rows currently shown. Each successful fresh load replaces it and each non-empty next page
     * appends to it. It stays null until a response supplies a list.
     */
    private List<MyLuckyRecordBean> mAllRecordList;

    private Activity mActivity;

    private MyLuckyRecordAdapter mAdapter;

    /**
     * Paging cursor: the sort value of the last record shown. It is null until the first non-empty
     * page arrives.
     */
    private String mLastId;

    private PullToRefreshBase.OnRefreshListener mOnRefreshListener;

    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener;

    private AdapterView.OnItemClickListener onItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Must run before setListener below, which receives mRequestListener, and before
        // onCreateView, which attaches the other listeners built here.
        createListener();

        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here because mPullRefreshListView is only assigned in onCreateView,
        // which runs before this method.
        buildListAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on each change to visible, so a stored reward message is reported the next time the
        // tab is shown.
        if (isVisibleToUser) {
            rewardMessageStatus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_all_record, container, false);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // Only a pull from the top refreshes. Further pages come from the last-item-visible
        // listener instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mPullRefreshListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        mPullRefreshListView.setOnItemClickListener(onItemClickListener);

        mFullRelativeLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        View noNetView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // Tapping the no-network view retries a fresh load.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewAllRecordData();
            }
        });

        mFullRelativeLayout.setNetWorkView(noNetView);
        mFullRelativeLayout.setEmptyView(R.layout.layout_view_empty);

        getNewAllRecordData();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code passed to ActivityUtils.next in the item click handler.
            case 1001:
                // 填写收货地址界面返回
                if(data!= null && data.getBooleanExtra("BUNDLE_KEY_IS_CONFIRM_ADDR", false)){
                    // 更新列表
                    updateStatusByGoodsId(data.getStringExtra("BUNDLE_KEY_LUCKY_ID"));
                }
                break;
        }
    }

    /**
     * 更新奖品状态
     * 
     * @param goodsId
     */
    private void updateStatusByGoodsId(String goodsId) {
        // A null or empty id changes nothing. Only the first record whose goods id matches is
        // updated, then the loop stops: for goods ids [a, b, b] and "b", only the second entry
        // changes.
        if (!TextUtils.isEmpty(goodsId)) {
            for (MyLuckyRecordBean luckyBean : mAllRecordList) {
                if (goodsId.equals(luckyBean.getGoods_id())) {
                    luckyBean.setStatus("1");
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void buildListAdapter() {
        mAdapter = new MyLuckyRecordAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                // Responses that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }
                mPullRefreshListView.onRefreshComplete();

                switch (requestCode) {
                    case 100:
                    	// A null body on a fresh load shows the empty view.
                    	if(data == null){
                    		mFullRelativeLayout.empty();
                    		break;
                    	}
                    	
                        MyLuckyRecordListBean responseList = (MyLuckyRecordListBean) data;
                        // The whole list is replaced, so a pull refresh drops any pages appended
                        // earlier.
                        mAllRecordList = responseList.getData();
                        if (mAllRecordList != null) {
                            if (mAllRecordList.size() == 0) {
                                mFullRelativeLayout.empty();
                            } else {
                                mFullRelativeLayout.normal();
                                mAdapter.setLuckyRecordList(mAllRecordList);
                                mAdapter.notifyDataSetChanged();

                                // The last record's sort value becomes the cursor for the next
                                // page.
                                mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                            }
                        } else {
                            mFullRelativeLayout.empty();
                        }
                        break;
                    case 101:
                        // A null body on a next-page request is ignored and no footer is shown.
                        if (data != null) {
                            List<MyLuckyRecordBean> moreRecordList = ((MyLuckyRecordListBean) data).getData();
                            if (moreRecordList != null) {
                                // An empty or null page shows the no-more footer but sets no flag.
                                // The next last-item event requests again with the same cursor.
                                if (moreRecordList.size() == 0) {
                                    mPullRefreshListView.showNoMoreFooterView();
                                } else {
                                    // Creates the list when a page arrives before any fresh load
                                    // has filled it.
                                    if (mAllRecordList == null) {
                                        mAllRecordList = new ArrayList<MyLuckyRecordBean>();
                                    }
                                    mAllRecordList.addAll(moreRecordList);
                                    mAdapter.setLuckyRecordList(mAllRecordList);
                                    mAdapter.notifyDataSetChanged();

                                    // Moves the cursor forward: if the last appended record's sort
                                    // is "57", the next page request passes "57".
                                    mLastId = mAllRecordList.get(mAllRecordList.size() - 1).getSort();
                                }
                            } else {
                                mPullRefreshListView.showNoMoreFooterView();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                // Only the fresh load affects the start state. Page requests show nothing while
                // they run.
                switch (requestCode) {
                    case 100:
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
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        mPullRefreshListView.onRefreshComplete();
                        // When a refresh fails, existing rows stay visible. The no-network view
                        // appears only when there is nothing to show. Failed page requests leave
                        // the screen as it is.
                        if (mAllRecordList != null && mAllRecordList.size() != 0) {
                            mFullRelativeLayout.normal();
                        } else {
                            mFullRelativeLayout.network();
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
                getMoreAllRecordData();
            }
        };

        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one, so position 1 reads index 0 of
                // mAllRecordList.
                MyLuckyRecordBean bean = mAllRecordList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getGoods_id());
                bundle.putString("record_id", String.valueOf(bean.getRecord_id()));
                // Request code 1001 sends the detail screen's result back to onActivityResult.
                ActivityUtils.next(getActivity(), LuckyRecordActivity.class, bundle,
                        1001);

            }
        };
    }

    private void getNewAllRecordData() {
        // "0" asks the server for the newest page; mLastId keeps its cursor until the reload
        // succeeds.
        mShopDao.getMyGoodsLuckyRecord(100, "MyAllRecordFragment", "0", false);
    }

    /**
     * Sends the cursor as it stands, which is null before any non-empty page has arrived.
     */
    private void getMoreAllRecordData() {
        mShopDao.getMyGoodsLuckyRecord(101, "MyAllRecordFragment", mLastId, false);
    }
    
    /**
     * 查询中奖消息状态，有则需要上报中奖信息
     */
    private void rewardMessageStatus() {
        // Looks up a stored reward message id for the current user.
        String messageID  = RedDotHelper.getRewardMessage(AppEngine.getInstance().getApp(), AppEngine.getInstance().getUserInfoHelper().getUserId());
        if (!TextUtils.isEmpty(messageID)) {
            // Code 102 has no case in the listener's switches, so the report's outcome is not
            // handled.
            mShopDao.rewardMessageReport(102, "MyAllRecordFragment", messageID, false);
            // The stored id is deleted right after the request is queued, without waiting for its
            // result, so each stored message is reported at most once.
            RedDotHelper.deleteRewardMessage(AppEngine.getInstance().getApp(), AppEngine.getInstance().getUserInfoHelper().getUserId());
        }
    }

}
