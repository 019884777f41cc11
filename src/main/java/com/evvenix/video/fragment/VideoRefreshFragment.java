/*
 * Hosts a pull-to-refresh grid of videos and hands each of its events to subclass hooks, leaving
 * data loading and adapters to the subclass. onCreate reads the tag id argument and builds a
 * VideoDao. onCreateView then inflates the main layout plus separate loading and retry views,
 * builds the listeners, wires them into the grid, and finally asks the subclass for an adapter.
 * Pulling down from the top calls getVideoDatas, reaching the last item calls pullToFoot, and taps
 * go to setRefreshGridViewItemClick. Changes in pull state only rewrite the header's labels.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnPullEventListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.dao.VideoDao;

public abstract class VideoRefreshFragment extends BaseFragment {

    /**
     * Found in initView, so it is null until onCreateView has run.
     */
    protected PullToRefreshGridView mRefreshGridView;
    protected Activity mActivity;
    /**
     * Inflated with the container only for layout params and not attached here, so subclasses
     * choose where to show it, as with mRetryView.
     */
    protected View mLoadingView;
    protected View mRetryView;
    protected VideoDao mVdao;
    protected String mTagId = "0";
    // fragment对应标签的最后一条视频的id
    protected String mLastId = "0";

    /**
     * Called as the last step of onCreateView, after the grid has been found, so implementations
     * can set its adapter.
     */
    protected abstract void setRefreshGridViewAdapter();

    /**
     * Runs when the user pulls the grid down from the top and releases it.
     */
    protected abstract void getVideoDatas();

    /**
     * Gets the position exactly as the grid reports it, with no adjustment for header rows.
     */
    protected abstract void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id);

    /**
     * Runs from the grid's last-item-visible callback; this is the only path for loading further
     * pages, because the mode allows pulling from the top only.
     */
    protected abstract void pullToFoot();

    /**
     * These four listeners are built by createListener and must exist before initView hands them
     * to the grid.
     */
    private OnRefreshListener<GridView> mRefreshListener;
    private OnPullEventListener<GridView> mPullListener;
    private OnLastItemVisibleListener mLastItemListener;
    private OnItemClickListener mItemClickListener;

    protected RelativeLayout mEmptyViewRl;

    public static String TAG = "VideoRefreshFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The fragment must be created with arguments, or getArguments returns null and this line
        // throws.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        mVdao = new VideoDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_layout, container, false);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.video_empty_loading, container, false);
        mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.video_retry_loading, container, false);
        // Reads the same argument key again, so the id always matches the arguments at view
        // creation.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        // Must come before initView; the other order would register null listeners on the grid.
        createListener();
        initView(rootView);
        setRefreshGridViewAdapter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        mRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.video_refresh_grid);
        mEmptyViewRl = (RelativeLayout) rootView.findViewById(R.id.video_refresh_empty_view);
        mRefreshGridView.setMode(Mode.PULL_FROM_START);
        mRefreshGridView.dismissFooterView();
        mRefreshGridView.setOnRefreshListener(mRefreshListener);
        mRefreshGridView.setOnPullEventListener(mPullListener);
        mRefreshGridView.setOnLastItemVisibleListener(mLastItemListener);
        mRefreshGridView.setOnItemClickListener(mItemClickListener);
    }

    private void createListener() {
        mRefreshListener = new OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                getVideoDatas();
            }
        };

        mLastItemListener = new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                pullToFoot();
            }
        };

        mPullListener = new OnPullEventListener<GridView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, State state, Mode direction) {
                // Comparing ordinals gives the same result as comparing the enum constants
                // directly.
                if (state.ordinal() == State.RESET.ordinal()) {
                    // 重置
                    try {

                        // Stamps the current time at each reset, so the label shows when the grid
                        // last returned to rest. Any exception from formatting or setting it is
                        // printed and ignored, and the old label stays.
                        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后一次刷新的时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state.ordinal() == State.PULL_TO_REFRESH.ordinal()) {
                    // 显示 下拉刷新
                    refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_pull_label));
                } else if (state.ordinal() == State.RELEASE_TO_REFRESH.ordinal()) {
                    // 显示释放刷新
                    refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_release_label));
                } else if (state.ordinal() == State.REFRESHING.ordinal()) {
                    // 刷新中...
                    refreshView.getLoadingLayoutProxy()
                            .setPullLabel(getString(R.string.pull_to_refresh_refreshing_label));
                    // Only the refreshing state swaps in the progress drawable; the other states
                    // change text only.
                    refreshView.getLoadingLayoutProxy().setLoadingDrawable(
                            getResources().getDrawable(R.drawable.global_progress_loading));
                } else if (state.ordinal() == State.MANUAL_REFRESHING.ordinal()) {
                    // 点击自动刷新
                }
            }
        };
        mItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A direct pass-through, so every tap reaches the subclass hook.
                setRefreshGridViewItemClick(parent, view, position, id);
            }
        };

    }

    /**
     * 跟换主题回调
     */
    public void onThemeChange() {
        // Null before onCreateView, so a theme change that arrives earlier does nothing.
        if (mLoadingView != null) {
            ThemeUtil.setBackGroundResource(R.attr.b_2, mLoadingView);
            TextView textView = (TextView) mLoadingView.findViewById(R.id.laoding);
            ThemeUtil.setTextColor(R.attr.t_2, textView);
        }
    }

}
