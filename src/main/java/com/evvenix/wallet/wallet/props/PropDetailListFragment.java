/*
 * Shows a paged list of card records fetched through RecordDao, in a pull-to-refresh list whose
 * pull gestures are turned off, so paging happens only when the last item becomes visible.
 * onCreate builds the listeners and the DAO before any view exists, and onViewCreated wires the
 * list and sends the first-page request. Both page requests carry a cursor (last_id, last_time)
 * taken from the last loaded row. One shared listener tells the pages apart by request id 100 or
 * 101, moves the cursor forward, and switches the FullRelativeLayout between its loading, empty,
 * normal and network states. mLoadingMore stops a second next-page request from being sent while
 * one is still pending.
 */
package com.evvenix.wallet.wallet.props;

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
import com.evvenix.wallet.bean.CardRecordBean;
import com.evvenix.wallet.dao.RecordDao;
import com.evvenix.wallet.ui.adapter.CardRecordListAdapter;

import java.util.HashMap;
import java.util.List;

public class PropDetailListFragment extends BaseFragment {

    /**
     * Argument key under which a caller passes an int coin type; onCreate reads it, and mCoinType
     * stays 0 when there are no arguments.
     */
    public static final String BUNDLE_KEY_COIN_TYPE = "BUNDLE_KEY_COIN_TYPE";
    private String TAG = "PropDetailListFragment";
    private PullToRefreshListView mListView;
    private CardRecordListAdapter mAdapter;
    private Activity mActivity;
    private int mCoinType = 0;
    private RecordDao mRecordDao;
    private FullRelativeLayout mFullRelativeLayout;
    /**
     * The cursor value "0" means start from the top, and onStart also reads mLastId == "0" to
     * choose full-screen loading over the list footer.
     */
    private String mLastId  = "0";
    private String mLastTime = "0";
    private boolean mLoadingMore = false;
    /**
     * Holds the first page's rows; the next-page branch appends to this same list and then
     * notifies the adapter.
     */
    private List<CardRecordBean.CardDetailBean> mRecordList;
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemVisibleListener;
    private IRequestStatusListener mRequestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Must run before setListener below, because mRequestListener is null until createListener
        // assigns it.
        createListener();
        mRecordDao = new RecordDao();
        mRecordDao.setListener(mRequestListener);
        if (getArguments() != null) {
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
        // With pull modes disabled, further pages arrive only through the last-item listener set
        // on the next line.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
        mAdapter = new CardRecordListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // Loads the first page; the view and adapter must already exist, because onSuccess writes
        // to both.
        getNewData();

    }

    private void initView(View view){
        // Inflated with no parent and then handed to the FullRelativeLayout as its empty and
        // no-network state views.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText("你还没有道具额~");
        View noNetworkView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_no_network, null);
        mFullRelativeLayout = (FullRelativeLayout) view.findViewById(R.id.relative_layout);
        mFullRelativeLayout.setEmptyView(emptyView);
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        mFullRelativeLayout.setNetWorkView(noNetworkView);
    }

    // Request code 100 loads the first page, 101 loads the following pages
    private void getNewData() {
        // Resetting the cursor makes onStart show the full-screen loading view instead of the
        // footer.
        mLastId = "0";
        mLastTime = "0";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", mLastId);
        params.put("params[last_time]", mLastTime);
        mRecordDao.getMyCardRecord(100, params);

    }

    /**
     * Sends the cursor from the last row loaded; every time the last item shows this fires again,
     * so a call is skipped while the earlier page request has not yet replied.
     */
    private void getMoreData() {
        if (mLoadingMore) {
            return;
        }
        // Set before the request goes out; only onSuccess or onError for request id 101 clears it.
        mLoadingMore = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", mLastId);
        params.put("params[last_time]", mLastTime);
        mRecordDao.getMyCardRecord(101, params);
    }

    private void createListener() {
        mLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getMoreData();
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestId) {
                // Example: for the first page the cursor is "0", so loading() is called; after a
                // page whose last row has id 57, mLastId is "57" and the footer shows instead.
                if ("0".equals(mLastId)) {
                    mFullRelativeLayout.loading();
                } else {
                    mListView.showFooterView();
                }
            }

            @Override
            public void onSuccess(int requestId, BaseBean data) {
                // The flag is cleared before the isAdded check, so a reply that arrives after
                // detach still unblocks later next-page requests.
                if (requestId == 101) {
                    mLoadingMore = false;
                }

                // When the fragment is no longer attached, only the footer is removed and the
                // reply data is dropped.
                if (!isAdded()) {
                    mListView.removeFooter();
                    return;
                }
                mListView.onRefreshComplete();
                if (requestId == 100) {
                    // A null reply or an empty row list both show the empty view rather than an
                    // empty list.
                    if (data == null) {
                        mFullRelativeLayout.empty();
                    } else {
                        CardRecordBean cardRecordBean = ((CardRecordBean) data);
                        mRecordList = cardRecordBean.getData();
                        if (mRecordList == null || mRecordList.size() == 0) {
                            mFullRelativeLayout.empty();
                        } else {
                            mFullRelativeLayout.normal();
                            mAdapter.setData(mRecordList);
                            mAdapter.notifyDataSetChanged();
                            // Example: if the last row has id 42 and create_time 1500, the next
                            // request sends last_id "42" and last_time "1500".
                            mLastId = mRecordList.get(mRecordList.size() - 1).getId() + "";
                            mLastTime = mRecordList.get(mRecordList.size() - 1).getCreate_time() + "";
                        }
                    }
                } else if (requestId == 101) {
                    if (data == null) {
                        // A null or empty next page ends paging visually with the no-more footer
                        // and leaves the cursor unchanged.
                        mListView.showNoMoreFooterView();
                    } else {
                        CardRecordBean cardRecordBean = ((CardRecordBean) data);
                        List<CardRecordBean.CardDetailBean> list = cardRecordBean.getData();
                        if (list == null || list.size() == 0) {
                            mListView.showNoMoreFooterView();
                        } else {
                            mRecordList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            mLastId = mRecordList.get(mRecordList.size() - 1).getId() + "";
                            mLastTime = mRecordList.get(mRecordList.size() - 1).getCreate_time() + "";
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestId) {
                // A failed first page shows the network view; a failed next page only clears the
                // flag, so reaching the end again retries with the same cursor.
                if (100 == requestId) {
                    mFullRelativeLayout.network();
                } else if (101 == requestId) {
                    mLoadingMore = false;
                }
                // Runs for both request ids, so the loading footer never stays visible after a
                // failure.
                mListView.removeFooter();
            }
        };
    }


}
