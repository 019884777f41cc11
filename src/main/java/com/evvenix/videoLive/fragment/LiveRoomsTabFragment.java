/*
 * Fetches the live-room tag list through LiveDao and turns each tag into a LiveRoomsFragment page
 * under the tab indicator inherited from IndicateTabFragment. onViewCreated installs the loading,
 * no-network and empty views on mFullLayout, then starts the request. The listener's onSuccess
 * stores the tags in mTabList and mTabCount, switches the layout to normal and passes the pages
 * built by initFragments to bindFragments. mTabs is assigned only inside initFragments, so tab
 * titles exist only after pages have been built from a successful reply. Theme changes are
 * forwarded to every child page that has been created.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.LiveTabsBean;
import com.evvenix.videoLive.bean.LiveTabsDetailBean;
import com.evvenix.videoLive.dao.LiveDao;

import java.util.ArrayList;
import java.util.List;

/**
 * desction: 视频直播的顶部tab页
 */
public class LiveRoomsTabFragment extends IndicateTabFragment {

    /**
     * 直播间标签Tab标题
     **/
    private String[] mTabs;
    /**
     * Number of tags in the last non-empty reply; it sizes both mTabs and the page list in
     * initFragments and stays 0 until such a reply arrives.
     */
    private int mTabCount;

    private Activity mActivity;

    /**
     * 数据访问层，封装了获取直播数据需要的各种操作
     **/
    private LiveDao mLiveDao;

    /**
     * Pages built by initFragments, kept so onThemeChange can reach each child; null until the
     * first successful load.
     */
    private ArrayList<Fragment> mFragments;


    /*记录返回的直播标签数据，用于传入到每个LiveRoomsFragment*/
    private List<LiveTabsDetailBean> mTabList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Only the DAO is created here; its listener is attached in getTabsData, which runs from
        // onViewCreated.
        mLiveDao = new LiveDao();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 加载loading
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        // 加载无网络
        View networkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // The retry click reissues the request with the same flag 100, relying on the listener
        // already set by getTabsData, so loading is shown again and the reply takes the same
        // onSuccess path.
        networkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //取得直播间标签列表
                mLiveDao.getLiveTabs(100, "LiveRoomsTabFragment", false);
            }
        });
        mFullLayout.setNetWorkView(networkView);
        View emptyView = null;
        // The day or night drawable is chosen once, when the view is created; onThemeChange does
        // not replace this empty view.
        if (ThemeUtil.isNight()) {
            emptyView = EmptyViewUtils.getEmptyView(mActivity, R.drawable.square_no_attention_night, "还没有直播~");
        } else {
            emptyView = EmptyViewUtils.getEmptyView(mActivity, R.drawable.square_no_attention, "还没有直播~");
        }

        mFullLayout.setEmptyView(emptyView);

        //取得直播间标签列表
        getTabsData();
    }


    @Override
    public ArrayList<Fragment> initFragments() {
        mFragments = new ArrayList<Fragment>();
        // Titles are rebuilt at the same size as the page list, so index i in both refers to the
        // same tag.
        mTabs = new String[mTabCount];

        for (int i = 0; i < mTabCount; i++) {
            // A page is created and added even when the tag entry is null; it then gets no
            // arguments and its title slot stays null.
            Fragment fragment = new LiveRoomsFragment();
            LiveTabsDetailBean tabBean = mTabList.get(i);
            if (tabBean != null) {
                mTabs[i] = tabBean.getTag_name();
                Bundle bundle = new Bundle();
                // Each page carries its tag's id, recommend flag and name as arguments.
                bundle.putInt("tab_id", tabBean.getId());
                bundle.putInt("recommend", tabBean.getIs_recommend());
                bundle.putInt("recommend", tabBean.getIs_recommend());
                bundle.putString("tag_name", tabBean.getTag_name());
                fragment.setArguments(bundle);
            }
            mFragments.add(fragment);
        }
        return mFragments;
    }

    @Override
    public String[] getTabsTitle() {
        return mTabs;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 获取标签数据
     */
    private void getTabsData() {
        IRequestStatusListener httpListener = new IRequestStatusListener() {
            @Override
            public void onStart(int flag) {
                // Only flag 100 shows the loading view; other flags do nothing.
                switch (flag) {
                    //获取直播间标签列表
                    case 100: {
                        mFullLayout.loading();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onSuccess(int flag, BaseBean result) {
                // A reply can arrive after the fragment leaves its activity (removed, not only
                // detached); touching the layout then is skipped.
                if (!isAdded()) {
                    return;
                }
                switch (flag) {

                    //获取直播间标签列表
                    case 100: {
                        // A null result or a null or empty data list both show the empty view and
                        // return before mTabCount changes. With a reply of 3 tags, mTabCount
                        // becomes 3 and initFragments builds 3 pages titled by the tag names.
                        if (result != null) {
                            // The cast assumes a flag-100 reply is a LiveTabsBean.
                            LiveTabsBean tabsBean = (LiveTabsBean) result;
                            mTabList = tabsBean.getData();
                            if (mTabList == null || mTabList.size() == 0) {
                                mFullLayout.empty();
                                return;
                            }

                            mTabCount = mTabList.size();
                        } else {
                            mFullLayout.empty();
                            return;
                        }
                        mFullLayout.normal();
                        bindFragments(initFragments());
                        break;
                    }

                }

            }

            @Override
            public void onError(VolleyError error, int flag) {
                switch (flag) {
                    //获取直播间标签列表
                    case 100: {
                        // Any error for flag 100 shows the no-network view, whose click retries
                        // the request.
                        mFullLayout.network();
                        break;
                    }
                }
            }
        };
        // The listener must be set before getLiveTabs so that onStart and the reply reach this
        // fragment.
        mLiveDao.setListener(httpListener);

        //取得直播间标签列表
        mLiveDao.getLiveTabs(100, "LiveRoomsTabFragment", false);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();

        // Before the first successful load there are no pages, so only this fragment handles the
        // theme change; the cast holds because initFragments adds only LiveRoomsFragment
        // instances.
        if (mFragments != null) {
            //通知各个子页面切换主题
            for (int i = 0; i < mFragments.size(); i++) {
                ((LiveRoomsFragment) mFragments.get(i)).onThemeChange();
            }
        }
    }

}
