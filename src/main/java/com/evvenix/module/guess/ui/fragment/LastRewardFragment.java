/*
 * Shows a list of past reward entries fetched through GuessDao, with the first page requested
 * under code 100 and further pages under code 101. onCreate connects the DAO to the single
 * listener built in createListener. onViewCreated sends the first request with "0" as the starting
 * id, and the listener's onStart, onSuccess and onError callbacks switch the state container
 * between loading, retry and hidden for code 100. Paging shares two fields: mLastId, taken from
 * the sort value of the last loaded entry, and mIsLoading, which is set when a code-101 request
 * starts and cleared when it succeeds or fails.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.LastRewardBean;
import com.evvenix.module.guess.bean.LastRewardListBean;
import com.evvenix.module.guess.ui.adapter.LastRewardAdapter;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.List;

public class LastRewardFragment extends AbstractListFragment {
    private final  String mTag = LastRewardFragment.class.getSimpleName();
    private Activity mActivity;
    private LastRewardAdapter mAdapter;
    private IRequestStatusListener mRequestListener;
    private GuessDao mGuessDao;
    private List<LastRewardBean> mLastRewardList;
    /**
     * Set in onStart for code 101 and cleared in onSuccess and onError for that code, so
     * loadOldMsg sends no new page request while one is marked as loading.
     */
    private boolean mIsLoading;
    /**
     * Paging cursor holding the sort value of the last entry in mLastRewardList; it stays null
     * until a non-empty page arrives.
     */
    private String mLastId;
    private RelativeLayout mStateView;

    public LastRewardFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        // The listener has to be created before the DAO is built and given it below, otherwise
        // setListener would receive null.
        this.createListener();
        mGuessDao = new GuessDao(mActivity);
        mGuessDao.setListener(mRequestListener);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildLayout runs before buildListAdapter, and both then work with the inherited list
        // view.
        mView = inflater.inflate(R.layout.fragment_last_reward, null);
        buildLayout(mView);
        this.buildListAdapter();
        return mView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested under code 100 with "0" as start id, so onSuccess replaces
        // the list rather than appending to it.
        mGuessDao.getLastRewardList(100,mTag,"0",false);
    }

    @Override protected void buildLayout(View view) {
        super.buildLayout(view);
        mStateView = (RelativeLayout) view.findViewById(R.id.rewards_rank_emptyview);
        // The loading and retry views are inflated once and reused; each show method empties the
        // state container before adding one of them.
        this.mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        this.mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        this.mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A retry repeats the first-page request, so its result again replaces the list
                // and hides the state view.
                mGuessDao.getLastRewardList(100,mTag,"0",false);
            }
        });
        // Pull gestures are switched off, so further pages are requested through loadOldMsg.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override protected void initTitle(View view) {
        super.initTitle(view);
    }

    @Override protected void buildListAdapter() {
        super.buildListAdapter();
        mAdapter = new LastRewardAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override public ListBean getList() {
        return null;
    }

    @Override protected void loadNewMsg() {

    }

    @Override protected void loadOldMsg() {
        if (!mIsLoading) {
            // Before any page has arrived mLastId is null, so the request starts from "0", the
            // same id the first page uses.
            if (TextUtils.isEmpty(mLastId)) {
                mLastId = "0";
            }
            mGuessDao.getLastRewardList(101, mTag, mLastId, false);
        }
    }

    @Override protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    private void showLoadingState() {
        if (mStateView != null) {
            mStateView.removeAllViews();
            mStateView.setGravity(Gravity.CENTER);
            mStateView.addView(this.mLoadingView);
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry view gets the themed failure icon and is made clickable before it is placed,
     * horizontally centred, in the container.
     */
    private void showErrorState() {
        if (mStateView != null) {
            mStateView.removeAllViews();
            mStateView.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView tryIcon = (ImageView) this.mRetryView.findViewById(R.id.try_icon);
            ThemeUtil.setBackGroundResource(R.attr.failed_to_load, tryIcon);
            mStateView.addView(this.mRetryView);
            mStateView.setVisibility(View.VISIBLE);
            this.mRetryView.setClickable(true);
        }
    }

    private void dismissStateView() {
        if (mStateView != null) {
            mStateView.removeAllViews();
            mStateView.setVisibility(View.GONE);
        }
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override public void onSuccess(int requestCode, BaseBean result) {
                switch (requestCode) {
                    case 100:
                        // The state view is hidden before the data is checked, so an empty first
                        // page leaves the list blank with no retry or loading view.
                        dismissStateView();
                        if (result != null) {
                            LastRewardListBean lastRewardListBean = (LastRewardListBean) result;
                            mLastRewardList = lastRewardListBean.getData();
                            // An empty or missing list leaves the adapter and mLastId unchanged.
                            if (mLastRewardList != null && mLastRewardList.size() != 0) {
                                if (mAdapter != null) {
                                    mAdapter.setListData(mLastRewardList);
                                    mAdapter.notifyDataSetChanged();
                                }

                                int list_size = lastRewardListBean.getList_size();
                                int size = mLastRewardList.size();
                                // Fewer entries than getList_size removes the footer, otherwise
                                // the load-fail footer is shown. Example: list_size 20 with 12
                                // entries removes it, 20 entries shows it.
                                if (size < list_size) {
                                    mPullRefreshListView.removeFooter();
                                } else {
                                    mPullRefreshListView.showLoadFailFooterView();
                                }

                                // The list is non-empty here, so size - 1 is a valid index.
                                LastRewardBean lastRewardBean = mLastRewardList.get(size - 1);
                                if (lastRewardBean != null) {
                                    mLastId = lastRewardBean.getSort();
                                }
                            }
                        }
                        break;
                    case 101:
                        // Cleared before the result is examined, so an empty or null page still
                        // allows the next loadOldMsg call.
                        mIsLoading = false;
                        if (result == null) {
                            mPullRefreshListView.removeFooter();
                        } else {
                            LastRewardListBean lastRewardListBean = (LastRewardListBean) result;
                            List<LastRewardBean> data = lastRewardListBean.getData();
                            // New entries are added to the list built by the first page.
                            if (data != null && data.size() != 0) {
                                // This appends to the list from the first page. If code 100 has
                                // not filled mLastRewardList, a new list is started here.
                                if (mLastRewardList == null) {
                                    mLastRewardList = new ArrayList<LastRewardBean>();
                                }
                                mLastRewardList.addAll(data);
                                if (mAdapter != null) {
                                    mAdapter.setListData(mLastRewardList);
                                    mAdapter.notifyDataSetChanged();
                                }

                                int list_size = lastRewardListBean.getList_size();
                                // The comparison uses only the new page's size. Example: 15
                                // entries held, 5 new and list_size 10 gives 5 < 10, so the footer
                                // is removed.
                                int size = data.size();
                                if (size < list_size) {
                                    mPullRefreshListView.removeFooter();
                                } else {
                                    mPullRefreshListView.showLoadFailFooterView();
                                }

                                // After addAll the last entry of the combined list is the last
                                // entry of the new page, which becomes the next cursor.
                                LastRewardBean lastRewardBean = mLastRewardList.get(mLastRewardList.size() - 1);
                                if (lastRewardBean != null) {
                                    mLastId = lastRewardBean.getSort();
                                }
                            }
                        }
                        break;
                }
            }

            @Override public void onStart(int requestCode) {
                switch (requestCode) {
                    case 100:
                        // Only the first page shows the centred loading view; a page request just
                        // sets the loading flag.
                        showLoadingState();
                        break;
                    case 101:
                        mIsLoading = true;
                        break;
                }
            }

            @Override public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        // A failed first page shows the retry view, while a failed page request
                        // only clears the flag so paging can be tried again.
                        showErrorState();
                        break;
                    case 101:
                        mIsLoading = false;
                        break;
                }
            }
        };
    }
}
