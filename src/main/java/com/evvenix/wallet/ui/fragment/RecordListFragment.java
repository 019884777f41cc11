/*
 * Shows one currency's coin records with endless scrolling, loading pages from RecordDao with a
 * (last_id, last_time) cursor taken from the last row. The coin type comes from the arguments
 * under BUNDLE_KEY_COIN_TYPE. getNewData resets the cursor and requests code 100. Reaching the
 * last row requests code 101 unless a page is already loading or the end was reached. The shared
 * listener replaces or extends mRecordList and moves the cursor. A cursor of "0" also tells
 * onStart whether to show full-screen loading or a footer.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CoinRecordBean;
import com.evvenix.wallet.bean.CoinRecordItemBean;
import com.evvenix.wallet.dao.RecordDao;
import com.evvenix.wallet.ui.adapter.RecordListAdapter;

import java.util.HashMap;
import java.util.List;

public class RecordListFragment extends BaseFragment {
    private String TAG = "RecordListFragment";

    public static final String BUNDLE_KEY_COIN_TYPE = "BUNDLE_KEY_COIN_TYPE";

    private Activity mActivity;

    private PullToRefreshListView mListView;

    private RecordListAdapter mAdapter;

    private FullRelativeLayout mFullRelativeLayout;

    private List<CoinRecordItemBean> mRecordList;

    private IRequestStatusListener mRequestListener;

    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener;

    private RecordDao mRecordDao;

    /**
     * Stays 0 when no arguments are given.
     */
    private int mCoinType = 0;

    /**
     * "0" means no page has loaded yet, and onStart tests for it.
     */
    private String mLastId = "0";

    private String mLastTime = "0";

    /**
     * Set when a page request is sent and cleared on success or error, so only one page request
     * runs at a time.
     */
    private boolean mLoadingMore = false;

    /**
     * Set by an empty or null page and cleared only by getNewData, so paging stops until a fresh
     * load.
     */
    private boolean mNoMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        createListener();
        mRecordDao = new RecordDao();
        mRecordDao.setListener(mRequestListener);
        if (getArguments() != null) {
            // Set per tab by MyRecordFragment to 4, 1 or 2.
            mCoinType = getArguments().getInt(BUNDLE_KEY_COIN_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_record_list, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull refresh is off. Only scrolling to the last row loads more.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        // 初始化Adapter
        mAdapter = new RecordListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        
        getNewData();
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
    	
    	View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_empty, null);
    	((TextView)emptyView.findViewById(R.id.empty_text)).setText("还没赚到第一桶金~");
    	
		View noNetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_no_network, null);

        mFullRelativeLayout = (FullRelativeLayout) view.findViewById(R.id.relative_layout);
        mFullRelativeLayout.setEmptyView(emptyView);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        mFullRelativeLayout.setNetWorkView(noNetView);
	}

	/**
     * 获取最新数据
     */
    private void getNewData() {
        // The cursor is reset before the parameters are built, so the first page sends "0"/"0" and
        // onStart shows the full-screen loading view.
        mLastId = "0";
        mLastTime = "0";
        mNoMoreData = false;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[coin_type]", String.valueOf(mCoinType));
        param.put("params[last_id]", mLastId);
        param.put("params[last_time]", mLastTime);
        mRecordDao.getMyCoinRecord(100, param);
    }

    /**
     * 获取更多数据
     */
    private void getMoreData() {
        mLoadingMore = true;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[coin_type]", String.valueOf(mCoinType));
        param.put("params[last_id]", mLastId);
        param.put("params[last_time]", mLastTime);
        mRecordDao.getMyCoinRecord(101, param);
    }

    /**
     * 创建监听
     */
    private void createListener() {
        mLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignores repeated last-row events while a page is loading or after the end was
                // reached.
                if (mLoadingMore || mNoMoreData) {
                    return;
                }
                getMoreData();
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                // Cleared before the isAdded check, so a late response cannot block later paging.
                mLoadingMore = false;
                if (!isAdded()) {
                    mListView.removeFooter();
                    return;
                }

                mListView.onRefreshComplete();
                CoinRecordBean responseData;
                List<CoinRecordItemBean> moreRecordList;

                switch (requestCode) {
                    case 100:
                        if (data == null) {
                            mFullRelativeLayout.empty();
                        } else {
                            responseData = (CoinRecordBean) data;
                            mRecordList = responseData.getData();
                            if (mRecordList != null && mRecordList.size() != 0) {
                                mFullRelativeLayout.normal();
                                mAdapter.setData(mRecordList);
                                mAdapter.notifyDataSetChanged();

                                // Cursor from the last row: if its id is 812 and its create_time
                                // is 1500, the next page sends last_id "812" and last_time "1500".
                                mLastId = mRecordList.get(mRecordList.size() - 1).getId() + "";
                                mLastTime = mRecordList.get(mRecordList.size() - 1).getCreate_time() + "";
                            } else {
                                mFullRelativeLayout.empty();
                            }
                        }
                        break;
                    case 101:
                        // A null body on a page request marks the end of the data.
                        if (data == null) {
                            mNoMoreData = true;
                            mListView.showNoMoreFooterView();
                        } else {
                            responseData = (CoinRecordBean) data;
                            moreRecordList = responseData.getData();

                            if (moreRecordList != null && moreRecordList.size() != 0) {
                                // Appends in place to mRecordList and only notifies the adapter,
                                // without calling setData again.
                                mRecordList.addAll(moreRecordList);
                                mAdapter.notifyDataSetChanged();

                                mLastId = mRecordList.get(mRecordList.size() - 1).getId() + "";
                                mLastTime = mRecordList.get(mRecordList.size() - 1).getCreate_time() + "";
                            } else {
                                mNoMoreData = true;
                                mListView.showNoMoreFooterView();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {
                // After getNewData the cursor is "0", so a fresh load shows full-screen loading.
                // Any later request shows the list footer.
                if ("0".equals(mLastId)) {
                    mFullRelativeLayout.loading();
                } else {
                    mListView.showFooterView();
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                mLoadingMore = false;
                // Only a failed first page shows the no-network view. A failed page just drops the
                // footer, and because mLoadingMore is cleared, the next scroll to the end retries.
                if (100 == requestCode) {
                    mFullRelativeLayout.network();
                }
                mListView.removeFooter();
            }
        };
    }
}
