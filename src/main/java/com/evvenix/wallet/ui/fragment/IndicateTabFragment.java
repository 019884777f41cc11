/*
 * Abstract base for tabbed pages: a subclass supplies the child fragments and their tab titles,
 * and onCreateView puts them in a ViewPager through WalletPagerAdapter. The tab strip is hidden
 * when there are fewer pages than limitHideTab(); otherwise it is bound to the pager. Then the
 * pager opens at curPageIndex(). setEmptyView can later show an empty-state view over the root
 * layout, which needs the activity cached in onCreate.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.base.view.ViewPagerTabStrip;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.ui.adapter.WalletPagerAdapter;

import java.util.ArrayList;

/**
 * description:带指示条的Tab的Fragment
 */

public abstract class IndicateTabFragment extends BaseFragment {

    /**
     * 根容器
     */
    private FullRelativeLayout mFullLayout;

    /**
     * ViewPager
     */
    private ViewPager mGoodsPager;

    /**
     * TabStrip
     */
    protected ViewPagerTabStrip mViewPagerTabStrip;

    /**
     * Cached in onCreate; the empty view needs it, so it must be set
     * before onCreateView.
     */
    private FragmentActivity mActivity;

    /**
     * Set only by bindFragments; it stays 0 when initFragments returns null or an empty list, and
     * no adapter is set then.
     */
    private int mPageSize;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is the view field inherited from BaseFragment and is what this method returns.
        mView = inflater.inflate(R.layout.fragment_goods_tab, container, false);
        mGoodsPager = (ViewPager) mView.findViewById(R.id.goods_viewpager);
        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);

        RelativeLayout pagerTabLayout = (RelativeLayout) mView.findViewById(R.id.view_pager_tab_layout);

        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // when the user swipes away.
        mGoodsPager.setOffscreenPageLimit(5);

        //绑定Fragment
        bindFragments(initFragments());

        //绑定Title
        mViewPagerTabStrip = (ViewPagerTabStrip) mView.findViewById(R.id.pager_tab_strip);

        //限制个数以下隐藏Tab
        int hideTabIndex = limitHideTab();
        // With the default limit of 1 the tab layout is hidden only when there are no pages. A
        // subclass returning 3 with two pages hides it too, because 2 < 3.
        if (mPageSize < hideTabIndex) {
            pagerTabLayout.setVisibility(View.GONE);
        } else {
            mViewPagerTabStrip.setViewPager(mGoodsPager);
        }

        // Runs whether or not the strip was bound, so an empty or single-page setup still calls
        // setOne.
        if (mPageSize < 2) {
            mViewPagerTabStrip.setOne();
        }

        //设置指定页面位置
        setSelectPage(curPageIndex());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 绑定Fragments
     *
     * @param fragments Fragments
     */
    private void bindFragments(ArrayList<Fragment> fragments) {
        //关联ViewPager
        if (null != fragments && fragments.size() != 0) {
            // Titles are fetched together with the fragments, and the child fragment manager makes
            // the pages children of this fragment.
            WalletPagerAdapter adapter = new WalletPagerAdapter(getChildFragmentManager(), fragments, getTabsTitle());
            mGoodsPager.setAdapter(adapter);
            mPageSize = fragments.size();
        }
    }

    /**
     * 设置当前Tab
     *
     * @param index 当前选择的Page
     */
    private void setSelectPage(int index) {
        // A negative index, or a pager not built yet, leaves the current page as it is.
        if (index < 0 || mGoodsPager == null) {
            return;
        }
        try {
            mGoodsPager.setCurrentItem(index);
            // The highlighted tab colour uses curPageIndex() again rather than index. The only
            // caller passes that same value.
            mViewPagerTabStrip.setTabStripTextColor(curPageIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to the first tab; subclasses override it to open on another page.
     */
    protected int curPageIndex() {
        return 0;
    }

    protected int getPageCount() {
        return mPageSize;
    }

    /**
     * 添加Fragment
     *
     * @return Fragments
     */
    public abstract ArrayList<Fragment> initFragments();

    /**
     * 获取Tab标题
     *
     * @return Tab标题数组
     */
    public abstract String[] getTabsTitle();

    /**
     * 页数限制以下隐藏Tab
     *
     * @return limit number
     */
    protected int limitHideTab() {
        // The default limit hides the tabs only when there are zero pages.
        return 1;
    }

    /**
     * Call only after onCreateView, since mFullLayout is set there. It builds a fresh empty view
     * from the image and text given and switches the root layout to its empty state.
     */
    protected void setEmptyView(int resId, String emptyTips) {
        mFullLayout.setEmptyView(StateViewEmptyBuilder.build(mActivity, R.layout.layout_view_empty)
                .emptyText(emptyTips).emptyImage(resId).create());
        mFullLayout.empty();
    }
}
