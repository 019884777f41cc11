/*
 * Shows a pull-to-refresh grid of live rooms for one tag; on the recommend tab it also shows a
 * header with an ad banner and a row of up to four anchors. Every request goes through one
 * LiveDao, whose single listener is built in onCreate before any request is made. That listener
 * routes each reply by request code: 100 replaces the list starting from id 0, 101 appends the
 * page after mLastId, 102 fills the anchor row and 103 fills the banner. The reply handler, the
 * refresh and scroll callbacks and the item-click mapping share mLastId, mLiveList and
 * mListStartIndex. onViewCreated looks up views in the header that onCreateView inflates, so that
 * order of calls is needed.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.utils.StateViewNetworkBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.AdvertListBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshHeaderGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.LiveRoomsAdapter;
import com.evvenix.videoLive.bean.LiveListBean;
import com.evvenix.videoLive.bean.LiveListDetailBean;
import com.evvenix.videoLive.bean.RecommAnchorBean;
import com.evvenix.videoLive.bean.RecommAnchorDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.view.RoomsBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：直播间
 */
public class LiveRoomsFragment extends BaseFragment {
    /**
     * Passed to every LiveDao call together with the numeric request code that the listener
     * switches on.
     */
    private final String TAG = "LiveRoomsFragment";
    //获取直播间列表起始id
    private int mLastId;
    //游戏标签id
    private int mTagId;

    /**
     * On the recommend tab, mHeaderEmptyView is shown in place of the full-page empty state, so
     * that the banner and anchors in the header stay visible.
     */
    private RelativeLayout mAnchorsLayout, mHeaderEmptyView;

    //直播间列表数据
    private List<LiveListDetailBean> mLiveList;

    //直播间banner列表数据
    private List<AdvertBean> mBannerList;

    //主播列表数据
    private List<RecommAnchorDetailBean> mAnchorList;
    //列表中直播间数据的起始index
    private int mListStartIndex;
    //是否是推荐界面
    private boolean mIsRecommend;

    /**
     * Switches the whole page between the loading, normal, empty and network-error states.
     */
    private FullRelativeLayout mFullLayout;
    //自定义下拉刷新列表
    private PullToRefreshHeaderGridView mPullGridView;
    //直播间列表适配器
    private LiveRoomsAdapter mRoomsAdapter;

    /**
     * Cached in onCreate and used as the context for toasts, inflation, state views and page
     * navigation.
     */
    private Activity mActivity;
    private LiveDao mLiveDao;

    /**
     * mBannerLayout receives the RoomsBanner, and mAnchorsContent is cleared and refilled by
     * initAnchorsLayout.
     */
    private LinearLayout mAnchorsContent, mBannerLayout;
    private View mHeaderView;
    private TextView mChangeTv;

    /**
     * Read from the arguments and used only as the value of the visibility analytics event.
     */
    private String tagName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The DAO is created before the listener is attached, and both exist before onViewCreated
        // issues the first requests.
        mLiveDao = new LiveDao();
        // Must run before setListener, because mRequestListener is only assigned inside
        // createListener; in the other order a null listener would be set.
        createListener();
        mLiveDao.setListener(mRequestListener);

        //获取页面传过来的标签id
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing tag id is sent to the server
            // as 0.
            mTagId = bundle.getInt("tab_id");
            //直播列表标识：推荐标识为1
            int recommendFlag = bundle.getInt("recommend");
            tagName = bundle.getString("tag_name");
            // Only the value 1 marks the recommend tab; a missing key reads as 0 and gives the
            // plain list layout.
            mIsRecommend = 1 == recommendFlag ? true : false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_live_rooms, container, false);
        //界面头部布局
        mHeaderView = inflater.inflate(R.layout.live_rooms_header, null);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // String concatenation turns a null tagName into the text "null" rather than throwing.
            MtaAgent.onItemEvent(getActivity(), "b_zybtj_live_tab", "" + tagName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //直播间banner布局
        mBannerLayout = (LinearLayout) mHeaderView.findViewById(R.id.fragment_live_banner);
        //直播间主播框
        mAnchorsLayout = (RelativeLayout) mHeaderView.findViewById(R.id.fragment_live_anchors_layout);
        mAnchorsContent = (LinearLayout) mHeaderView.findViewById(R.id.fragment_live_anchors_content);
        //主播榜单更换按钮
        mChangeTv = (TextView) mHeaderView.findViewById(R.id.fragment_live_changes);

        // This empty view is shown only on the non-recommend tab; the recommend tab uses the
        // header's own empty view instead.
        View emptyView = StateViewEmptyBuilder.build(mActivity, R.layout.layout_view_empty)
                .emptyText("还没有直播").create();
        //推荐视图空布局
        mHeaderEmptyView = (RelativeLayout) mHeaderView.findViewById(R.id.fragment_live_header_empty);

        // The change button and every anchor item share mClickListener, which branches on the
        // clicked view's id.
        mChangeTv.setOnClickListener(mClickListener);

        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.setEmptyView(emptyView);
        mPullGridView = (PullToRefreshHeaderGridView) mView.findViewById(R.id.fragment_live_grid);
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty. Further pages load
        // when the last item becomes visible, not through a pull-up.
        mPullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullGridView.setOnPullEventListener(gridViewOnPullEventListener);
        mPullGridView.setOnRefreshListener(mRefreshListener);
        mPullGridView.setOnLastItemVisibleListener(mLastItemListener);

        mRoomsAdapter = new LiveRoomsAdapter(mActivity, mHeaderView);
        // Only the recommend tab attaches the header and fetches the banner and anchors. The
        // header is attached before the adapter is set.
        if (mIsRecommend) {
            mPullGridView.addHeaderView(mHeaderView);
            mPullGridView.setAdapter(mRoomsAdapter);

            //获取推荐界面直播间banner数据
            getAdvertBanner();
            //获取主播列表
            getRecommendAnchors(true);
        } else {
            mPullGridView.setAdapter(mRoomsAdapter);
        }

        //获取直播间列表开始index
        mListStartIndex = mPullGridView.getHeaderViewCount() * 2;
        //获取直播间信息列表
        getNewLiveList(false);
        mPullGridView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * 获取直播间列表
     *
     * @param isRefresh 是否是刷新
     */
    private void getNewLiveList(boolean isRefresh) {
        // A fresh list always starts from id 0. The reply to request 100 then moves the cursor to
        // the last room it receives.
        mLastId = 0;
        mLiveDao.getLiveList(100, TAG, mLastId, mTagId, false);
        // During a pull-to-refresh the grid's own indicator is already showing, so the full-page
        // loading view is skipped.
        if (!isRefresh) {
            mFullLayout.loading();
        }
    }

    /**
     * 获取更多的直播间列表
     */
    private void getMoreLiveList() {
        // Paging is blocked until a first page with at least one room has arrived; a null or empty
        // first page keeps it blocked until the next refresh.
        if (mLiveList == null || mLiveList.size() == 0) {
            return;
        }
        mLiveDao.getLiveList(101, TAG, mLastId, mTagId, false);
    }


    /**
     * 获取主播列表
     */
    private void getRecommendAnchors(boolean isRefresh) {
        // The first load passes true, while the change button passes false to request a different
        // set of anchors.
        mLiveDao.getRecommendAnchors(102, TAG, isRefresh,false);
    }

    /**
     * 获取直播间广告数据
     */
    private void getAdvertBanner() {
        mLiveDao.getRoomAdvertList(103, TAG,false);
    }


    /**
     * 添加直播间广告banner
     */
    private void addBanner() {

        // No banner is added for a missing or empty advert list, and the banner area keeps
        // whatever visibility the layout gives it.
        if (mBannerList == null || mBannerList.size() == 0) {
            return;
        }
        mBannerLayout.setVisibility(View.VISIBLE);
        //直播间广告banner view
        RoomsBanner roomsBanner = new RoomsBanner(mActivity);
        roomsBanner.openBanner(mBannerList);
        mBannerLayout.addView(roomsBanner);
    }

    /**
     * 初始化主播布局
     */
    private void initAnchorsLayout() {
        mAnchorsLayout.setVisibility(View.VISIBLE);
        // The row is cleared first, so a rebuild after a theme change or a new anchor reply
        // replaces the items instead of adding to them.
        mAnchorsContent.removeAllViews();
        int anchorSize = mAnchorList.size();
        //最多显示四个主播
        if (anchorSize > 4) {
            mChangeTv.setVisibility(View.VISIBLE);
        } else {
            mChangeTv.setVisibility(View.GONE);
        }
        // For example, 6 anchors show 4 items with the button visible, and 3 anchors show 3 items
        // with the button hidden.
        int showSize = anchorSize > 4 ? 4 : anchorSize;
        View anchorView;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // With more than one anchor, each item gets weight 1 so the row is split evenly. A single
        // anchor keeps its wrap_content width. All items share this one LayoutParams instance.
        if (anchorSize > 1) {
            layoutParams.weight = 1;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        for (int i = 0; i < showSize; i++) {
            anchorView = LayoutInflater.from(mActivity).inflate(R.layout.anchor_content_item, null);
            TextView anchorStatus = (TextView) anchorView.findViewById(R.id.anchor_status);
            TextView anchorName = (TextView) anchorView.findViewById(R.id.anchor_name);
            CircleImageView anchorAvater = (CircleImageView) anchorView.findViewById(R.id.anchor_avater);
            RecommAnchorDetailBean anchorBean = mAnchorList.get(i);

            if (anchorBean != null) {
                // A live_status of 1 shows the live badge; any other value shows the resting badge
                // with its own background.
                if (1 == anchorBean.getLive_status()) {
                    anchorStatus.setText("直播中");
                    anchorStatus.setBackgroundResource(R.drawable.text_b7_corner12);
                } else {
                    anchorStatus.setText("休息中");
                    anchorStatus.setBackgroundResource(R.drawable.text_b24_corner12);
                }
                String anchorNameString = anchorBean.getAnchor_name();
                // Names longer than ANCHOR_NAME_LENGTH are cut to that many characters plus an
                // ellipsis, so with a limit of 5, "abcdefgh" becomes "abcde…".
                if (!TextUtils.isEmpty(anchorNameString) && anchorNameString.length() > ANCHOR_NAME_LENGTH) {
                    anchorNameString = anchorNameString.substring(0, ANCHOR_NAME_LENGTH) + "…";
                }
                anchorName.setText(anchorNameString);
                ImageLoader.getInstance().displayImage(anchorBean.getAnchor_avatar(),
                        anchorAvater, GlobalDefine.avatarImageOption);
            }

            // The anchor's id is kept as the view tag, and mClickListener reads it back as the
            // room id to open.
            anchorView.setTag(anchorBean != null ? anchorBean.getId() : null);
            anchorView.setLayoutParams(layoutParams);
            anchorView.setOnClickListener(mClickListener);
            mAnchorsContent.addView(anchorView);
        }
    }

    private IRequestStatusListener mRequestListener;

    //请求回调
    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // A reply can arrive after the fragment is detached, and touching its views then
                // would fail, so such replies are dropped.
                if (!isAdded()) {
                    return;
                }
                switch (requestCode) {
                    case 100://获取直播间列表
                        // This stops the pull indicator whether the request came from a pull-down
                        // or from the first load.
                        mPullGridView.onRefreshComplete();
                        if (bean == null) {
                            // When a reply carries no data, the recommend tab keeps the page in
                            // its normal state and shows the header's empty view, while other tabs
                            // show the full-page empty state.
                            if (mIsRecommend) {
                                mFullLayout.normal();
                                mHeaderEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mFullLayout.empty();
                            }
                        } else {
                            LiveListBean liveListBean = (LiveListBean) bean;
                            // A first-page reply replaces the list; it does not append to it.
                            mLiveList = liveListBean.getData();
                            if (mLiveList == null || mLiveList.size() == 0) {
                                if (mLiveList == null) {
                                    // An empty list stands in for null, so the adapter clears any
                                    // old rooms and the item-click bounds check has a list to
                                    // test.
                                    mLiveList = new ArrayList<LiveListDetailBean>();
                                }
                                mRoomsAdapter.setLiveData(mLiveList);
                                mRoomsAdapter.notifyDataSetChanged();
                                if (mIsRecommend) {
                                    mFullLayout.normal();
                                    mHeaderEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mFullLayout.empty();
                                }

                            } else {
                                mFullLayout.normal();
                                mHeaderEmptyView.setVisibility(View.GONE);
                                // The last room's id becomes the paging cursor; a null last entry
                                // leaves the cursor as it was.
                                LiveListDetailBean lastLive = mLiveList.get(mLiveList.size() - 1);
                                if (lastLive != null) {
                                    mLastId = lastLive.getId();
                                }
                                mRoomsAdapter.setLiveData(mLiveList);
                                mRoomsAdapter.notifyDataSetChanged();
                            }
                        }

                        break;
                    case 101://获取更多直播间列表
                        if (bean == null) {
                            // A reply with no data from a paging request is treated as the end of
                            // the list.
                            ToastUtil.showToast(mActivity, "没有更多了");
                        } else {
                            LiveListBean liveListBean = (LiveListBean) bean;
                            List<LiveListDetailBean> moreLiveList = liveListBean.getData();
                            if (moreLiveList == null || moreLiveList.size() == 0) {
                                // This return leaves onSuccess; with nothing to append, the cursor
                                // and adapter stay unchanged.
                                return;
                            }
                            LiveListDetailBean lastLive = moreLiveList.get(moreLiveList.size() - 1);
                            if (lastLive != null) {
                                mLastId = lastLive.getId();
                            }
                            if (mLiveList == null) {
                                return;
                            }
                            // New rooms are appended to the same list the adapter already holds,
                            // and setLiveData then hands it over again.
                            mLiveList.addAll(moreLiveList);
                            mRoomsAdapter.setLiveData(mLiveList);
                            mRoomsAdapter.notifyDataSetChanged();

                        }
                        break;
                    case 102://主播列表
                        if (bean != null) {
                            RecommAnchorBean anchorBean = (RecommAnchorBean) bean;
                            // The anchor row is rebuilt only when at least one anchor arrives; an
                            // empty reply leaves the row as it was.
                            mAnchorList = anchorBean.getData();
                            if (mAnchorList != null && mAnchorList.size() != 0) {
                                //初始化主播布局
                                initAnchorsLayout();

                                // This refreshes the grid after the header content changes.
                                if (mRoomsAdapter != null) {
                                    mRoomsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                    case 103:
                        if (bean != null) {
                            AdvertDataBean advertBean = (AdvertDataBean) bean;
                            AdvertListBean data = advertBean.getData();
                            if (data != null) {
                                // The adverts sit one level deeper, in the data object's list, and
                                // a null data object is skipped.
                                mBannerList = data.getList();
                                if (mBannerList != null && mBannerList.size() != 0) {
                                    //添加直播间广告banner
                                    addBanner();

                                    if (mRoomsAdapter != null) {
                                        mRoomsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {
                // Only request 100 gets an error view. Failures of the paging, anchor and banner
                // requests leave the screen unchanged.
                switch (requestCode) {
                    case 100:
                        mPullGridView.onRefreshComplete();
                        View netWorkView;
                        // The message depends on connectivity: one text for no connection, another
                        // for a failed load while connected.
                        if (!NetworkUtils.isConnect(mActivity)) {
                            netWorkView = StateViewNetworkBuilder.build(mActivity, R.layout.layout_view_no_network)
                                    .netWorkText("网络已断开，请连接后重试").create();
                        } else {
                            netWorkView = StateViewNetworkBuilder.build(mActivity, R.layout.layout_view_no_network)
                                    .netWorkText("加载失败，请点击屏幕重新加载").create();

                        }
                        // Tapping the error view reloads the first page and shows the full-page
                        // loading view again.
                        netWorkView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新查询网络
                                getNewLiveList(false);
                            }
                        });
                        mFullLayout.setNetWorkView(netWorkView);
                        mFullLayout.network();
                        break;
                }

            }
        };
    }

    /**
     * Longest anchor name shown before it is cut and given an ellipsis in initAnchorsLayout.
     */
    private static final int ANCHOR_NAME_LENGTH = 5;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.anchor_view) {
                // The tag was set in initAnchorsLayout to the anchor's id, and it is used here as
                // the room id.
                String roomId = String.valueOf(v.getTag());
                if (!TextUtils.isEmpty(roomId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("room_id", roomId);
                    // The room id travels in the bundle under "room_id" to the page opened by the
                    // topic helper.
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,
                            8, bundle);
                }
            } else if (vId == R.id.fragment_live_changes) {//主播榜单更新
                // The change button fetches a new anchor set with false, and the reply rebuilds
                // the row through request 102.
                getRecommendAnchors(false);
            }


        }
    };

    //界面列表点击监听
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //直播间位置
            int roomPosition = position - mListStartIndex;
            // Taps on header cells give negative values, and positions past the last room are
            // ignored.
            if (roomPosition < 0 || roomPosition >= mLiveList.size()) {
                return;
            }
            LiveListDetailBean liveDetail = mLiveList.get(roomPosition);
            if (liveDetail != null) {
                String roomId = String.valueOf(liveDetail.getId());
                Bundle bundle = new Bundle();
                bundle.putString("room_id", roomId);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,
                        8, bundle);
            }


        }
    };

    //下拉刷新监听
    private PullToRefreshBase.OnPullEventListener gridViewOnPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // When a pull ends and resets, the label is stamped with the current date and time, to
            // be shown on the next pull.
            if (state.ordinal() == PullToRefreshBase.State.RESET.ordinal()) {
                // Any exception while formatting or setting the label is only printed, so the
                // label keeps its previous text.
                try {
                    String lastUpdateTime = DateUtils
                            .formatDateTime(getActivity(), System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "上次刷新时间:" + lastUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.ordinal() == PullToRefreshBase.State.PULL_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(
                        getString(R.string.pull_to_refresh_pull_label));

            } else if (state.ordinal() == PullToRefreshBase.State.RELEASE_TO_REFRESH.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(
                        getString(R.string.pull_to_refresh_release_label));

            } else if (state.ordinal() == PullToRefreshBase.State.REFRESHING.ordinal()) {
                refreshView.getLoadingLayoutProxy().setPullLabel(
                        getString(R.string.pull_to_refresh_refreshing_label));

                // While refreshing, the indicator switches to the app's own loading drawable.
                refreshView
                        .getLoadingLayoutProxy()
                        .setLoadingDrawable(
                                getResources()
                                        .getDrawable(
                                                R.drawable.global_progress_loading));

            } else if (state.ordinal() == PullToRefreshBase.State.MANUAL_REFRESHING
                    .ordinal()) {

            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down restarts the list from id 0 and skips the full-page loading view,
            // because the pull indicator is already shown.
            getNewLiveList(true);

        }

        // Left empty because the grid's mode only allows pulling from the start.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener mLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Reaching the bottom requests the next page after mLastId; getMoreLiveList does
            // nothing until rooms have loaded.
            getMoreLiveList();
        }
    };


    /**
     * Reapplies the theme's attribute colors to the page, the header and its texts. It also
     * rebuilds the anchor row so the items are inflated again and pick up the current theme.
     */
    public void onThemeChange() {
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mFullLayout);
        if (mHeaderView != null) {
            //主播列表未加载时不初始化主播布局
            if (mAnchorList != null) {
                initAnchorsLayout();
            }
            ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mHeaderView);
            ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mAnchorsLayout);
            ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, mHeaderView.findViewById(R.id.fragment_live_line1));
            ThemeUtil.setTextColor(R.attr.t_3, typedValue, (TextView) mHeaderView.findViewById(R.id.fragment_live_recommend_title));
            ThemeUtil.setTextColor(R.attr.t_5, typedValue, mChangeTv);
        }
        // Redraws the room cells so the adapter can apply the new theme to them.
        if (mRoomsAdapter != null) {
            mRoomsAdapter.notifyDataSetChanged();
        }
    }
}
