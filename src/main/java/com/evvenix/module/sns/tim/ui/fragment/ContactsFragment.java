/*
 * Shows either a friend list or a blacklist in a pull-to-refresh list, picked by the "type"
 * argument, and loads it through a MessageDao that reports back through this fragment's
 * request-status callbacks. Each request sends the version of the last accepted list, and a reply
 * replaces the shown data only when its code is "200" and is_update() is true. Login state decides
 * whether the list or the logged-out layout is visible. Local login, logout and list-change
 * broadcasts trigger refetches, deferred through mPendingFetch while the fragment is not resumed,
 * and a system connectivity receiver toggles the no-network tip on the friends tab.
 */
package com.evvenix.module.sns.tim.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.ui.adapter.BlackListAdapter;
import com.evvenix.module.sns.tim.ui.adapter.FriendListAdapter;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.bean.FriendListBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;

public class ContactsFragment extends AbstractListFragment<FriendListBean> implements IRequestStatusListener, IPullToRefreshRetryListener {

    public static final String TAG = "ContactsFragment";
    public static final String EXTRA_TYPE = "type";
    /**
     * Read from EXTRA_TYPE in init; any value other than TYPE_FRIENDS takes the blacklist branches
     * throughout the class.
     */
    public static final int TYPE_FRIENDS = 0;
    public static final int TYPE_BLACKLIST = 1;
    private int mType = TYPE_FRIENDS;
    private FriendListAdapter mAdapter;
    private BlackListAdapter mBlackListAdapter;
    private MessageDao mMessageDao;
    /**
     * Last accepted reply, null until the first successful load; its version goes out with the
     * next request, and null decides whether loading and retry views replace the list.
     */
    private FriendListBean mDataList = null;
    private View mUnLoginLayout;
    private TextView mNoNetworkTip;
    private BroadcastReceiver mTIMReceiver;
    /**
     * Set by the local receiver when an event arrives while the fragment is not resumed, and
     * cleared by onResume, which then runs a single fetch however many events were deferred.
     */
    private boolean mPendingFetch;
    private TextView reLoginTv;
    private Button mLoginBtn;
    private View root;

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered with the activity, so it can still fire after the
            // fragment is detached; views must not be touched then.
            if (!isAdded()) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mType == TYPE_FRIENDS) {
                    updateTipsBar();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container,
                false);
        // Inflated with no parent; they are handed to mPullRefreshListView.onStart and onFailure
        // as the first-load and retry screens.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(
                R.layout.global_retry_loading, null);


        mUnLoginLayout = view.findViewById(R.id.unloginLayout);
        mNoNetworkTip = (TextView) view.findViewById(R.id.noNetwork);
        mLoginBtn = (Button) view.findViewById(R.id.loginBtn);
        reLoginTv = (TextView) view.findViewById(R.id.reLoginTv);

        buildLayout(view);
        // Kept so onThemeChanged can recolour the whole layout background.
        root=view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before initTIMReceiver, because the receiver's filter depends on mType,
        // which init reads from the arguments.
        init();
        getListView().setDividerHeight(0);
        initTIMReceiver();
    }


    @Override
    public void onDestroy() {
        if (mTIMReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTIMReceiver);
        }

        // Paired with the unconditional registration in initTIMReceiver, which onViewCreated
        // calls.
        getActivity().unregisterReceiver(mNetReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state may have changed while paused, so the layout is refreshed before any
        // deferred fetch runs.
        updateLoginLayout();
        if (mPendingFetch) {
            mPendingFetch = false;
            fetchDataList();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mMessageDao is null until init runs, so a visibility change before the view exists sends
        // no request; init then does the first fetch itself.
        if (isVisibleToUser && mMessageDao != null) {
            fetchDataList();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (isAdded()) {
            updateLoginLayout();

            if (!hidden) {
                fetchDataList();
            }
        }
    }

    private void init() {
        if (getArguments() != null)
            mType = getArguments().getInt(EXTRA_TYPE);

        updateLoginLayout();

        mMessageDao = new MessageDao();
        // Replies come back to onStart, onSuccess and onError, told apart by request id 100 for
        // friends and 101 for the blacklist.
        mMessageDao.setListener(this);

        // Only pull-down refresh is enabled and no footer is shown, matching the empty loadOldMsg:
        // the whole list arrives in one request.
        mPullRefreshListView.removeFooter();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 0, null);
            }
        });

        // After init both adapter fields are non-null whatever the type; only the one matching
        // mType is attached to the list.
        mAdapter = new FriendListAdapter(getActivity());
        mBlackListAdapter = new BlackListAdapter(getActivity());

        if (mType == TYPE_FRIENDS) {
            mAdapter = new FriendListAdapter(getActivity());
            getListView().setAdapter(mAdapter);

        } else {
            mBlackListAdapter = new BlackListAdapter(getActivity());
            getListView().setAdapter(mBlackListAdapter);
        }

        fetchDataList();
    }

    private void initTIMReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(mNetReceiver, filter);

        // Drops any receiver from an earlier view so events are not delivered twice when the view
        // is recreated.
        if (mTIMReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTIMReceiver);
        }
        mTIMReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defers events while paused; onResume refreshes the login layout and reloads the
                // list when the user comes back.
                if (!isAdded()) return;
                if (!isResumed()) {
                    mPendingFetch = true;
                    return;
                }
                String action = intent.getAction();
                // Login and logout change what is visible as well as what data exists, so they
                // refresh the layout before refetching; list-change events only refetch.
                if ("com.evvenix.im.action.LOGIN".equals(action) || "com.evvenix.im.action.LOGOUT".equals(action)) {
                    updateLoginLayout();
                    fetchDataList();
                } else if ("com.evvenix.im.action.CONTACTS".equals(action) || "com.evvenix.im.action.BLACKLIST".equals(action)) {
                    fetchDataList();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(
                "com.evvenix.im.action.LOGIN");
        intentFilter.addAction("com.evvenix.im.action.LOGOUT");
        // Only the change event for the list this fragment shows is subscribed.
        if (mType == TYPE_FRIENDS) {
            intentFilter.addAction("com.evvenix.im.action.CONTACTS");
        } else {
            intentFilter.addAction("com.evvenix.im.action.BLACKLIST");
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTIMReceiver, intentFilter);

    }

    private void updateTipsBar() {
        if (NetworkUtils.isConnect(getActivity())) {
            mNoNetworkTip.setVisibility(View.GONE);
        } else {
            mNoNetworkTip.setVisibility(View.VISIBLE);
        }
    }

    private void updateLoginLayout() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (mUnLoginLayout != null)
                mUnLoginLayout.setVisibility(View.GONE);
            if (mPullRefreshListView != null)
                mPullRefreshListView.setVisibility(View.VISIBLE);

        } else {
            if (mUnLoginLayout != null)
                mUnLoginLayout.setVisibility(View.VISIBLE);
            if (mPullRefreshListView != null)
                mPullRefreshListView.setVisibility(View.GONE);

        }
    }

    /**
     * When logged out no request is sent and the stored version is reset to 0, so the next login
     * asks for the full list. Example: a list accepted at version 5, then logout, then login sends
     * params[version]=0; while logged in with no list yet it also sends 0.
     */
    private void fetchDataList() {
        long version = 0;
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (mDataList != null) {
                mDataList.setVersion(0);
            }
        } else {
            if (mDataList != null) {
                version = mDataList.getVersion();
            }

            HashMap<String, String> params = new HashMap<String, String>();
            if (mType == TYPE_FRIENDS) {
                params.put("params[version]", String.valueOf(version));
                mMessageDao.getFriendList(params, 100);
            } else {
                params.put("params[version]", String.valueOf(version));
                mMessageDao.getBlackList(params, 101);
            }

        }

    }

    @Override
    protected void loadNewMsg() {
        fetchDataList();
    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Uses the click position as an index into the accepted data; with no list or an
            // out-of-range position the exception is caught and printed, and nothing opens.
            FriendListBean.FriendBean friendInfo = mDataList.getData().get(position);
            Bundle params = new Bundle();

            params.putString("user_id", friendInfo.getId());
            // Opens the external page with mode 1 and the friend's id under "user_id", unlike the
            // login button, which passes 0 and no bundle.
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FriendListBean getList() {
        return mDataList;
    }

    @Override
    public void onSuccess(int requestId, BaseBean data) {
        if (isAdded()) {
            // A null reply only ends the refresh; the retry view replaces the list only if nothing
            // has been accepted yet.
            if (data==null){
                mPullRefreshListView.onRefreshComplete();
                if (getList() == null) {
                    mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                }

            }else {
                try {
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.removeFooter();
                    // The empty view is reset on every non-null reply, so it follows the current
                    // type and night theme.
                    setEmptyView();
                    switch (requestId) {
                        case 100:
                            FriendListBean result = (FriendListBean) data;
                            if (result != null && "200".equals(result.getCode())){
                                // A "200" reply with is_update() false keeps the current list and
                                // version.
                                if (result.is_update()) {
                                    mDataList = result;
                                    mAdapter.setDataList(mDataList.getData());
                                }
                            }
                            break;
                        case 101:
                            FriendListBean blackList = (FriendListBean) data;
                            if (blackList != null && "200".equals(blackList.getCode())){
                                if (blackList.is_update()) {
                                    mDataList = blackList;
                                    mBlackListAdapter.setDataList(mDataList.getData());
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                // The loading view appears only on the first load; later refreshes keep the shown
                // list under the pull indicator.
                if (getList() == null) {
                    mPullRefreshListView.onStart(mLoadingView, "0");
                }
                break;
            case 101:
                if (getList() == null) {
                    mPullRefreshListView.onStart(mLoadingView, "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        if (isAdded()) {
            switch (requestId) {
                case 100:
                    // With data already shown, an error leaves it in place and only stops the
                    // refresh indicator.
                    if (getList() == null) {
                        mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                    }
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 101:
                    if (getList() == null) {
                        mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                    }
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    }


    private void setEmptyView() {
        if (mType == TYPE_FRIENDS) {
            if (ThemeUtil.isNight())
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention_night, getString(R.string.no_friend)));
            else
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention, getString(R.string.no_friend)));
        } else {
            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), ThemeUtil.isNight()?R.drawable.no_data_night:R.drawable.no_data, getString(R.string.no_blacklist)));
        }

    }

    @Override
    public void onRequestRetry() {
        // Reissues the same request with whatever version is stored.
        fetchDataList();
    }

    @Override
    public void onRequestLoadMoreRetry() {
    }

    public void onThemeChanged(){
        TypedValue tv = new TypedValue();
        getActivity().getTheme();
        // Recolours the background, tip and login texts from theme attributes, refreshes the
        // friend adapter and swaps the retry icon for the day or night variant.
        ThemeUtil.setBackGroundColor(R.attr.b_3,tv,root);
        int color= ThemeUtil.getTextColor(getActivity(),R.attr.t_4,tv);
        mNoNetworkTip.setTextColor(color);
        mLoginBtn.setTextColor(color);
        ThemeUtil.setTextColor(R.attr.t_2,tv,reLoginTv);
        ThemeUtil.setBackGroundColor(R.attr.b_14,tv,mNoNetworkTip);
        if(mAdapter!=null)mAdapter.notifyDataSetChanged();
        if(ThemeUtil.isNight())mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
        else mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);
    }
}
