/*
 * Fetches the list of live tabs through LiveDao and builds one tab label and one LiveGirlFragment
 * page per entry in a ViewPager. The request listener is created in onCreate and given to the DAO;
 * a request with code 100 goes out from onViewCreated, and onSuccess fills mTabList, drops null
 * entries and builds tabs and pages, while onStart and onError drive the loading and network
 * views. Tab i and page i share an index, which the tab click handlers and the page-change
 * recoloring rely on. Each page reports fullscreen video through mGirlVideoListener, which hides
 * the tab bar and forwards the event to the activity's listener.
 */
package com.evvenix.videoLive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.StateViewNetworkBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.videoLive.adapter.IndicatePagerAdapter;
import com.evvenix.videoLive.bean.GirlsTabBaseBean;
import com.evvenix.videoLive.bean.GirlsTabDetailBean;
import com.evvenix.videoLive.dao.LiveDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveGirlTabFragment extends BaseFragment {

    // 一屏按等宽显示的tab数
    private static final int GIRL_TAB_LENGTH = 4;
    // 完全状态控件
    private FullRelativeLayout mFullLayout;
    // tab布局
    LinearLayout mTabLayout;
    // 装载子fragment的pager
    private ViewPager mViewPager;
    // 子Fragment的列表
    private ArrayList<Fragment> mGirlsFragments;
    // girsTab列表
    private List<GirlsTabDetailBean> mTabList;
    /**
     * Zero until the tab list arrives; set from the size of the null-filtered list, so loops
     * bounded by it stay inside mTabList and mGirlsFragments.
     */
    int mTabCount;
    private LiveDao mLiveDao;
    // 视频全屏
    private VideoLiveRoomsActivity.TabFragmentVideoListener mTabVideoListener;

    FragmentActivity mActivity;

    public void onThemeChange() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setListener, which receives whatever mRequestListener holds at that
        // moment; in the reverse order the DAO would be given null.
        createListener();
        mActivity = getActivity();
        mLiveDao = new LiveDao();
        mLiveDao.setListener(mRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_girls_tab, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFullLayout = (FullRelativeLayout) view.findViewById(R.id.full_relative_layout);
        mTabLayout = (LinearLayout) view.findViewById(R.id.girls_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.girls_viewpager);

        // Registered before the request goes out, since onStart for code 100 switches straight to
        // this loading view.
        mFullLayout.setProgressView(R.layout.layout_view_loading);

        // 女神直播未直播的空视图
        View emptyView = null;
        // Night or day artwork is picked once, when the view is created.
        if (ThemeUtil.isNight()) {
            emptyView = EmptyViewUtils.getEmptyView(mActivity, R.drawable.square_no_attention_night, "还没有直播~");
        } else {
            emptyView = EmptyViewUtils.getEmptyView(mActivity, R.drawable.square_no_attention, "还没有直播~");
        }
        mFullLayout.setEmptyView(emptyView);

        // Attached here; the fullscreen listener detaches and reattaches it around video
        // fullscreen.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Sent with request code 100, the only code the listener's switch statements act on.
        getTabsData();
    }


    /**
     * May stay null; both fullscreen callbacks check it before use.
     */
    public void setVideoBackListener(VideoLiveRoomsActivity.TabFragmentVideoListener videoBackListener) {
        mTabVideoListener = videoBackListener;
    }


    private void initTabs() {

        android.widget.LinearLayout.LayoutParams mTabLayoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single tab or more than four get a fixed quarter of the screen width, e.g. 1080 px
        // gives 270 px each; two to four tabs share the width by equal weight, so three tabs on
        // that screen are 360 px each.
        if (mTabCount == 1 || mTabCount > GIRL_TAB_LENGTH) {
            mTabLayoutParams.width = UiUtils.getScreenWidth(mActivity) / GIRL_TAB_LENGTH;
        } else {
            mTabLayoutParams.weight = 1;
        }
        mTabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Cleared first so that building the tabs again after another successful load does not
        // duplicate the labels.
        mTabLayout.removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            GirlsTabDetailBean tabDetail = mTabList.get(i);
            TextView tabTextView = new TextView(mActivity);
            // The first tab starts highlighted to match setCurrentItem(0) in initFragments;
            // onPageSelected keeps the colors in step afterwards.
            if (i == 0) {
                tabTextView.setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_7));
            } else {
                tabTextView.setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_3));
            }
            if (tabDetail != null) {
                String newForumName = tabDetail.getName();
                // Names over four characters are cut to the first four plus an ellipsis, e.g. a
                // six-character name shows four characters and "…".
                if (!TextUtils.isEmpty(newForumName) && newForumName.length() > 4) { // 最多显示4个文字
                    newForumName = newForumName.substring(0, 4) + "…";
                }
                tabTextView.setText(newForumName);
            }
            tabTextView.setPadding(UiUtils.dip2px(mActivity, 3),
                    0, UiUtils.dip2px(mActivity, 3), 0);
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setSingleLine(true);
            tabTextView.setLayoutParams(mTabLayoutParams);
            // The tag holds the tab index, which the click handler uses directly as the page
            // index.
            tabTextView.setTag(i);
            tabTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tabTextView);
        }
    }


    // 生成FragmentList
    private void initFragments() {
        // 准备数据
        mGirlsFragments = new ArrayList<>();
        // Null entries were removed in onSuccess, so each entry yields a page and page i lines up
        // with tab i.
        for (int i = 0; i < mTabCount; i++) {
            GirlsTabDetailBean tabDetail = mTabList.get(i);
            if (tabDetail != null) {
                LiveGirlFragment girlFragment = new LiveGirlFragment();
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", tabDetail.getName());
                girlFragment.setArguments(bundle);
                if (tabDetail != null) {
                    // Set before the adapter creates the page's view, because LiveGirlFragment
                    // loads this URL in onViewCreated.
                    girlFragment.setWebUrl(tabDetail.getH5_url());
                }
                // Every page shares the same listener, so fullscreen from any page hides the one
                // tab bar.
                girlFragment.setGirlVideoListener(mGirlVideoListener);
                mGirlsFragments.add(girlFragment);
            }
        }
        // 设置适配器
        IndicatePagerAdapter pageAdapter = new IndicatePagerAdapter(getChildFragmentManager(), mGirlsFragments);
        // Pages are supplied to the adapter through the child fragment manager, so they are nested
        // in this fragment.
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setCurrentItem(0);
    }

    // 获取tab条Bean
    private void getTabsData() {
        // Code 100 routes the result to the tab-building case in mRequestListener.
        mLiveDao.getGirlsLiveTab(100, "LiveGirlTabFragment", true);
    }


    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int num) {

        }

        @Override
        public void onPageScrolled(int num, float f, int i) {

        }

        // 页面选择改变了
        @Override
        public void onPageSelected(int index) {
            // Child i of the tab bar is the label for page i; the selected one gets the highlight
            // color and the rest the normal one.
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                TextView item = (TextView) ((LinearLayout) mTabLayout).getChildAt(i);
                if (index == i) {
                    item.setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_7));
                } else {
                    item.setTextColor(ThemeUtil.getTextColor(mActivity, R.attr.t_3));
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Passes the hidden state to every page so its WebView is paused or resumed; each page's
        // pause flag keeps repeated calls from pausing twice.
        if (mGirlsFragments != null && mGirlsFragments.size() != 0) {
            for (int i = 0; i < mTabCount; i++) {
                mGirlsFragments.get(i).onHiddenChanged(hidden);
            }
        }
    }


    private IRequestStatusListener mRequestListener;
    private View.OnClickListener mClickListener;
    private LiveGirlVideoBackListener mGirlVideoListener;

    private void createListener() {
        // 数据获取的接口
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean result) {
                // The results are ignored once the fragment is no longer added (removed, or its
                // activity gone), so the views are not touched after it leaves.
                if (isAdded()) {
                    switch (requestCode) {
                        case 100:
                            if (result == null) {
                                mFullLayout.empty();
                            } else {
                                // A non-null result for code 100 is taken to be the tab list
                                // response.
                                GirlsTabBaseBean resultData = (GirlsTabBaseBean) result;
                                mTabList = resultData.getData();
                                // Null entries are dropped, so every tab has its page at the same index.
                                if (mTabList != null) {
                                    mTabList.removeAll(Collections.singleton(null));
                                }
                                // An absent or all-null list shows the empty view and builds no
                                // tabs.
                                if (mTabList == null || mTabList.size() == 0) {
                                    mFullLayout.empty();
                                } else {
                                    // Switches away from loading before the tabs and pages are
                                    // built.
                                    mFullLayout.normal();
                                    mTabCount = mTabList.size();
                                    initTabs();
                                    initFragments();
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
                switch (requestCode) {
                    case 100:
                        // Shows the progress view registered in onViewCreated.
                        mFullLayout.loading();
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError e, int requestCode) {
                View networkView = null;
                // The message is chosen by connectivity at the time of failure: disconnected
                // versus a failed request.
                if (!NetworkUtils.isConnect(mActivity)) {
                    networkView = StateViewNetworkBuilder.build(mActivity, R.layout.layout_view_no_network).netWorkText("网络已断开，请连接后重试").create();
                } else {
                    networkView = StateViewNetworkBuilder.build(mActivity, R.layout.layout_view_no_network).netWorkText("加载失败，请点击屏幕重新加载").create();
                }
                // Clicking the error view sends the tab request again with code 100, which passes
                // through onStart back to the loading view.
                networkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取tab条Bean
                        mLiveDao.getGirlsLiveTab(100, "LiveGirlTabFragment", false);
                    }
                });
                // A fresh network view replaces the previous one on each error.
                mFullLayout.setNetWorkView(networkView);
                mFullLayout.network();
            }

        };

        // 点击的效果
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // 视频全屏时隐藏tab，退出全屏时显示tab
        mGirlVideoListener = new LiveGirlVideoBackListener() {

            @Override
            public void onVideoFull() {
                if (mTabLayout != null) {
                    // The tab bar is hidden while the video fills the screen and shown again in
                    // onVideoWindow.
                    mTabLayout.setVisibility(View.GONE);
                }
                if (mTabVideoListener != null) {
                    mTabVideoListener.onVideoFullScreen();
                }
                if (mViewPager != null) {
                    // Detached while fullscreen, so page selections do not recolor tabs until
                    // onVideoWindow reattaches it.
                    mViewPager.removeOnPageChangeListener(mPageChangeListener);
                }

            }

            @Override
            public void onVideoWindow() {
                if (mTabLayout != null) {
                    mTabLayout.setVisibility(View.VISIBLE);
                }
                if (mTabVideoListener != null) {
                    mTabVideoListener.onVideoWindowScreen();
                }
                if (mViewPager != null) {
                    // Reattaches the page listener, so tab colors follow page selections again
                    // after fullscreen ends.
                    mViewPager.addOnPageChangeListener(mPageChangeListener);
                }

            }

        };
    }

    // 视频播放+全屏的侦听
    public interface LiveGirlVideoBackListener {
        /**
         * 播放的视频全屏
         */
        public void onVideoFull();

        /**
         * 播放的视频不全屏
         */
        public void onVideoWindow();

    }
}
