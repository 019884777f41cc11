/*
 * Abstract base for a fragment that shows a tab strip above a ViewPager of child fragments.
 * onCreateView inflates the layout and finds the pager, the strip and the full layout; a subclass
 * later passes its pages to bindFragments, which builds the adapter from them plus getTabsTitle
 * and decides whether the strip is shown. curPageIndex and limitHideTab are hooks a subclass
 * overrides to choose the starting page and the page count below which the strip hides.
 * bindFragments has to run after onCreateView, since it uses the pager without a null check.
 */
package com.evvenix.videoLive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.ThemeUtil;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.base.view.ViewPagerTabStrip;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.IndicatePagerAdapter;

import java.util.ArrayList;

/**
 * 带标签的pager
 */

public abstract class IndicateTabFragment extends BaseFragment {

    /**
     * Protected so subclasses can switch it to its empty state, as setEmptyView does.
     */
    protected FullRelativeLayout mFullLayout;
    /**
     * 商品viewPager
     */
    private ViewPager mGoodsPager;
    /**
     * 标签分类条
     */
    private ViewPagerTabStrip mViewPagerTabStrip;

    private FragmentActivity mActivity;

    /**
     * Stays 0 until bindFragments receives a non-empty list; getPageCount returns it.
     */
    private int mPageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_indicate_tab, container, false);
        mGoodsPager = (ViewPager) mView.findViewById(R.id.goods_viewpager);
        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        // Keeps one page on each side of the current one alive while off screen.
        mGoodsPager.setOffscreenPageLimit(1); // 预加载数量
        mViewPagerTabStrip = (ViewPagerTabStrip) mView.findViewById(R.id.pager_tab_strip);
        // The adapter is not set yet at this point; bindFragments selects the page again once it
        // is.
        setSelectPage(curPageIndex()); //根据信息判断当前显示第几页
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A null or empty list returns early, leaving the pager without an adapter and mPageSize
     * unchanged.
     */
    protected void bindFragments(ArrayList<Fragment> fragmentList) {
        if (fragmentList == null) {
            return;
        }
        if (fragmentList.size() == 0) {
            return;
        }
        // The pages are nested in this fragment, so they go into its child manager; this must run
        // while the fragment is added.
        IndicatePagerAdapter adapter = new IndicatePagerAdapter(getChildFragmentManager(), fragmentList, getTabsTitle());
        mGoodsPager.setAdapter(adapter);
        setSelectPage(curPageIndex());
        mPageSize = fragmentList.size();
        if (mViewPagerTabStrip != null) {
            // With the default of 1 the strip is only hidden for 0 pages, which cannot get here,
            // so it is always shown; a subclass returning 3 hides it for 1 or 2 pages.
            int hidePages = limitHideTab();
            if (mPageSize < hidePages) {
                mViewPagerTabStrip.setVisibility(View.GONE);
            } else {
                mViewPagerTabStrip.setViewPager(mGoodsPager);
            }
            // A single page calls setOne on the strip whether or not it was just hidden.
            if (mPageSize < 2) {
                mViewPagerTabStrip.setOne();
            }
        }
    }

    public abstract String[] getTabsTitle();

    public abstract ArrayList<Fragment> initFragments();

    /**
     * 跳过tab的最小限制
     */
    protected int limitHideTab() {
        return 1;
    }

    /**
     * 设置当前页
     */
    private void setSelectPage(int index) {
        // Negative indexes are ignored, and any exception from setCurrentItem is caught and only
        // printed.
        if (index < 0) {
            return;
        }
        try {
            if (mGoodsPager != null) {
                mGoodsPager.setCurrentItem(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前需要选中的页码
     */
    protected int curPageIndex() {
        return 0;
    }

    protected int getPageCount() {
        return mPageSize;
    }

    protected void setEmptyView(int state, String msg) {
        mFullLayout.empty();
    }

    /**
     * Needs mView, so it only works after onCreateView; the one TypedValue is reused as scratch
     * for every lookup.
     */
    public void onThemeChange() {
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_15, typedValue, mView.findViewById(R.id.view_pager_tab_layout));
        ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, mView.findViewById(R.id.line));
        if (mViewPagerTabStrip != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_15, typedValue, mViewPagerTabStrip);
            mViewPagerTabStrip.onThemeChange();
        }
    }
}
