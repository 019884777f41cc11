/*
 * Shows a rewards ranking list with a header label, loading data through GuessDao with request
 * code 100 for the first load and the retry button, and 101 for pull-down refresh. One
 * IRequestStatusListener sends results to the adapter and to mStateView, an overlay that switches
 * among shared loading, retry and empty views. On page 0 the response's time length drives a
 * per-second countdown in TimeHandler, which reloads with code 100 when it runs out; other pages
 * show the period's start and end times. mCurPage is read at every request, so setPageIndex
 * changes what the next load asks for.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.RewardsRankBean;
import com.evvenix.module.guess.bean.RewardsRankInfoBean;
import com.evvenix.module.guess.bean.RewardsRankListBean;
import com.evvenix.module.guess.ui.adapter.RewardsRankAdapter;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class RewardsRankFragment extends AbstractListFragment {

    /**
     * Also passed as the request tag to getRewardRankList.
     */
    private final String TAG = "RewardsRankFragment";

    private Activity mActivity;
    private TimeHandler mTimeHandler;
    private GuessDao mGuessDao;
    private RewardsRankAdapter mAdapter;
    private IRequestStatusListener mRequestListener;
    private View.OnClickListener mClickListener;

    private TextView mTimeTv;
    private RelativeLayout mStateView;

    private List<RewardsRankInfoBean> mRewardInfoList;
    /**
     * Page index sent with each request; left at 0, it selects the countdown header in setTopTime.
     */
    private int mCurPage;
    /**
     * Seconds left in the countdown; TimeHandler displays it and decrements it once per tick.
     */
    private long mLastTime;

    /**
     * The only message what-code that TimeHandler acts on.
     */
    private static final int TIME_MESSAGE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The listeners are built before GuessDao so setListener receives a non-null
        // mRequestListener, and buildLayout later attaches mClickListener to the retry view.
        createListener();

        // The Handler is created on the thread running onCreate, so its ticks are handled on that
        // thread.
        mTimeHandler = new TimeHandler(this);
        mGuessDao = new GuessDao(mActivity);
        mGuessDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards_rank, null);
        buildLayout(mView);
        buildListAdapter();
        return mView;
    }

    @Override
    public ListBean getList() {
        // Always null; list data reaches the adapter through mRequestListener instead.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses code 100, so onStart shows the loading overlay and a failure shows
        // the retry view.
        getRankListData(100);
    }

    /**
     * Loading older items does nothing; the ranking is only refreshed as a whole.
     */
    @Override
    protected void loadOldMsg() {
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position,
        long id) {
    }

    @Override
    protected void loadNewMsg() {
        // Refresh uses code 101, which shows no overlay and keeps the current rows when the
        // request fails or comes back empty.
        getRankListData(101);
    }

    @Override
    protected void buildListAdapter() {
        super.buildListAdapter();
        mAdapter = new RewardsRankAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void buildLayout(View mView) {
        super.buildLayout(mView);

        mTimeTv = (TextView) mView.findViewById(R.id.rewards_time);
        mStateView = (RelativeLayout)mView.findViewById(R.id.rewards_rank_emptyview);
        // The loading and retry views are inflated once here and re-added to mStateView by the
        // show methods.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        mRetryView.setOnClickListener(mClickListener);
    }

    /**
     * Sends the current page as a string; the what code decides how mRequestListener handles the
     * reply.
     */
    private void getRankListData(int what) {
        mGuessDao.getRewardRankList(what, TAG, String.valueOf(mCurPage), false);
    }

    public void setPageIndex(int pageIndex) {
        mCurPage = pageIndex;
    }

    /**
     * Formats seconds as HH:MM:SS. For 125, minute is 2, below 60, so the result is 00:02:05. For
     * 3725, minute is 62, so hour is 1, minute 2 and second 3725-3600-120 = 5, giving 01:02:05.
     * Zero or negative input gives 00:00:00, and hours are not capped, so 360000 gives 100:00:00.
     */
    private String secToTime(long time) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time <= 0 ) {
            return "00:00:00";
        }
        else {
            minute = time / 60;
            if(minute < 60){
                second = time % 60;

                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            }else{
                hour = minute / 60;
                minute = minute % 60;
                second = time - (hour * 3600) - (minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }

        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives 07 and 12 stays 12.
     */
    private String unitFormat(long i) {
        String retStr = null;
        if(i >= 0 && i < 10){
            retStr = "0" + Long.toString(i);
        }else{
            retStr = "" + i;
        }

        return retStr;
    }

    /**
     * Page 0 gets a live countdown from time_length; any other page shows the start and end times
     * as plain text.
     */
    private void setTopTime(RewardsRankBean bean) {
        if (bean != null) {
            if (mCurPage == 0) {
                String timeStr = bean.getTime_length();
                try {
                    mLastTime = Long.valueOf(timeStr);
                    // Each successful page-0 load replaces any pending TIME_MESSAGE; a period that
                    // has already closed only shows dashes and does not tick.
                    mTimeHandler.removeMessages(TIME_MESSAGE);
                    if (mLastTime > 0) {
                        mTimeHandler.sendEmptyMessage(TIME_MESSAGE);
                    } else {
                        mTimeTv.setText("--:--:--");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A bad time length only resets mLastTime and skips the removeMessages above,
                    // so a countdown already queued sees 0 on its next tick, shows dashes and
                    // reloads.
                    mLastTime = 0;
                }
            } else {
                mTimeTv.setText(bean.getStart_time() + "至" + bean.getEnd_time());
            }
        }
    }

    private void showLoadingState(){
        if(mStateView != null){
            // Clearing first detaches whichever shared view was shown before, since adding a view
            // that still has a parent throws IllegalStateException.
            mStateView.removeAllViews();
            mStateView.setGravity(Gravity.CENTER);
            mStateView.addView(mLoadingView);
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorState() {

        if (mStateView != null) {
            mStateView.removeAllViews();
            mStateView.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView iconIv = (ImageView) mRetryView.findViewById(R.id.try_icon);
            ThemeUtil.setBackGroundResource(R.attr.failed_to_load, iconIv);
            mStateView.addView(mRetryView);
            mStateView.setVisibility(View.VISIBLE);
            // The error state keeps the retry view clickable so a tap reloads with code 100.
            mRetryView.setClickable(true);
        }
    }

    private void showEmptyState() {

        if(mStateView != null){
            mStateView.removeAllViews();
            mStateView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Reuses the retry view but overwrites its message text and turns clicks off, so the
            // empty state cannot trigger a reload.
            TextView textIv = (TextView)mRetryView.findViewById(R.id.loading_retry);
            textIv.setText("还没有数据哦~");
            ImageView iconIv = (ImageView)mRetryView.findViewById(R.id.try_icon);
            ThemeUtil.setBackGroundResource(R.attr.no_data, iconIv);
            mStateView.addView(mRetryView);
            mStateView.setVisibility(View.VISIBLE);
            mRetryView.setClickable(false);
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
            @Override
            public void onError(VolleyError error, int requestCode) {
                // Replies that arrive after the fragment is detached are dropped, so no views of a
                // removed fragment are touched.
                if (isAdded()) {
                    mPullRefreshListView.onRefreshComplete();
                    switch (requestCode) {
                        // Only the first load or a retry shows the retry view; a failed refresh
                        // just completes the refresh and keeps the list.
                        case 100:
                            showErrorState();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                if (isAdded()) {
                    mPullRefreshListView.onRefreshComplete();
                    switch (requestCode) {
                    case 100:
                        // The overlay is cleared first; each empty branch below puts the empty
                        // view back.
                        dismissStateView();
                        if(baseBean == null) {
                            showEmptyState();
                            return;
                        }
                        // Assumes the reply is a RewardsRankListBean; any other BaseBean type
                        // throws ClassCastException here.
                        RewardsRankBean bean = ((RewardsRankListBean) baseBean).getData();
                        if (bean == null) {
                            showEmptyState();
                            return;
                        }
                        // Only code 100 updates the header, so a pull-down refresh never restarts
                        // the countdown.
                        setTopTime(bean);
                        mRewardInfoList = bean.getList();
                        // A non-empty list replaces the adapter rows; an empty one shows the empty
                        // overlay over whatever rows the adapter already held.
                        if(mRewardInfoList != null && mRewardInfoList.size() != 0){
                            if (mAdapter != null) {
                                mAdapter.setInfoList(mRewardInfoList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmptyState();
                        }
                        break;
                    case 101:
                        // Refresh results replace the rows only when non-empty; null or empty data
                        // leaves the list and overlay as they were.
                        if (baseBean != null) {
                            RewardsRankBean mBean = ((RewardsRankListBean) baseBean).getData();
                            if (mBean == null) {
                                return;
                            }

                            mRewardInfoList = mBean.getList();
                            if(mRewardInfoList != null && mRewardInfoList.size() != 0){
                                if (mAdapter != null) {
                                    mAdapter.setInfoList(mRewardInfoList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                switch(requestCode){
                    case 100:
                        showLoadingState();
                        break;
                    default:
                        break;
                }
            }
        };

        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when the clicked view has the id global_retry_loading.
                if (v.getId() == R.id.global_retry_loading) {
                    getRankListData(100);
                }
            }
        };
    }

    /**
     * Holds the fragment through a WeakReference so queued delayed ticks do not keep it reachable.
     */
    static class TimeHandler extends Handler{
        WeakReference<RewardsRankFragment> mWeakRf;

        TimeHandler(RewardsRankFragment fragment) {
            mWeakRf = new WeakReference<RewardsRankFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RewardsRankFragment mFragment = mWeakRf.get();
            if (mFragment == null) {
                // Once the fragment has been collected, any further queued ticks are dropped and
                // the chain stops.
                if (hasMessages(TIME_MESSAGE)) {
                    removeMessages(TIME_MESSAGE);
                }
                return;
            }

            switch (msg.what) {
                case TIME_MESSAGE:
                    // At zero the label shows dashes and a fresh code 100 load runs; its reply
                    // restarts the countdown through setTopTime if the new time length is above 0.
                    if (mFragment.mLastTime <= 0) {
                        mFragment.mTimeTv.setText("--:--:--");
                        if (hasMessages(TIME_MESSAGE)) {
                            removeMessages(TIME_MESSAGE);
                        }
                        mFragment.getRankListData(100);
                    } else {
                        // Shows the remaining time, decrements it and posts the next tick 1000 ms
                        // later. With mLastTime at 2, the label reads 00:00:02, then 00:00:01, and
                        // the third tick sees 0 and reloads.
                        String mTimeStr = "距离封榜：" + mFragment.secToTime(mFragment.mLastTime);
                        mFragment.mTimeTv.setText(mTimeStr);
                        mFragment.mLastTime--;
                        this.sendEmptyMessageDelayed(TIME_MESSAGE, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
