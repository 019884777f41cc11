/*
 * Builds a two-page square screen: a ViewPager holding a hot-list fragment and a current-list
 * fragment, two text tabs that mirror the selected page, and a publish button. onCreateView finds
 * the views, wires the pager, tab and publish listeners, creates the adapter, and highlights the
 * hot tab. Page changes flow from a tab click or a swipe into setTabSelected and an analytics
 * event. Activity results drive a login-then-publish flow and are also forwarded to the child on
 * the visible page, as are theme, network and refresh calls.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;

/**
 * 广场页面
 */
public class SquareFragment extends BaseFragment implements TabRefreshable {
    public static final String TAG = "SquareFragment";

    /**
     * Tab ids are both ViewPager positions and indices into fragments, so they must follow the
     * order initFragment adds the children.
     */
    private static final int TAB_HOT = 0;
    private static final int TAB_CURRENT = 1;

    private ViewPager mViewPager;
    private ImageView mTopicSend;
    /**
     * Page list handed to the adapter; getCurrentFragment indexes it by pager position.
     */
    private ArrayList<Fragment> fragments;
    SquareHotFragment mSquareHotFragment;
    SquareCurrentFragment mSquareCurrentFragment;
    private TextView mSquareTabHot;
    private TextView mSquareTabCurrent;
    /**
     * Last position given to setTabSelected.
     */
    private int mSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_square, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mTopicSend = (ImageView) mView.findViewById(R.id.topic_send);

        mSquareTabHot = (TextView) mView.findViewById(R.id.square_tab_hot);
        mSquareTabCurrent = (TextView) mView.findViewById(R.id.square_tab_current);

        initViewPagerEvent();
        initTabEvent();
        initTopicSendEvent();
        initFragment();
        // The pager's onPageSelected callback does not fire for the starting page, so the initial
        // tab highlight is set here.
        setTabSelected(TAB_HOT);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 comes back from TopicSendActivity and 805 from the login page started by the
        // publish button.
        switch (requestCode) {
            case 200:
                if (mViewPager.getCurrentItem() == TAB_HOT) {
                    // After publishing from the hot tab, the click listener moves the pager to the
                    // current tab.
                    mSquareTabCurrent.performClick();
                }
                break;
            case 805:
                // A user who finishes logging in is sent on to the publish screen under request
                // 200, so the case above handles its return.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            TopicSendActivity.class);
                    ActivityUtils.next(getActivity(), intent, 200);
                }
                break;
        }
        // Reads the current item again, after any tab switch above, and forwards every result only
        // to that page's child fragment.
        switch (mViewPager.getCurrentItem()) {
            case TAB_HOT:
                mSquareHotFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case TAB_CURRENT:
                mSquareCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initViewPagerEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Runs on swipes and on programmatic page changes, keeping the tab highlight in
                // step with the pager.
                setTabSelected(position);
                umengReport(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Logs one item under "c_zybtj_square_tab" per selected position; for example, swiping to
     * position 1 reports "square_current".
     */
    private void umengReport(int position) {
        switch (position) {
            case 0:
                MtaAgent
                        .onItemEvent(
                                getActivity(),
                                "c_zybtj_square_tab",
                                "square_hot");
                break;
            case 1:
                MtaAgent
                        .onItemEvent(
                                getActivity(),
                                "c_zybtj_square_tab",
                                "square_current");
                break;
            case 2:
                MtaAgent
                        .onItemEvent(
                                getActivity(),
                                "c_zybtj_square_tab",
                                "square_attention");
                break;
        }
    }

    private void initTabEvent() {
        mSquareTabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both calls are made because setting the page that is already current does not
                // raise onPageSelected, so the tab would not be restyled otherwise.
                mViewPager.setCurrentItem(TAB_HOT);
                setTabSelected(TAB_HOT);
            }
        });
        mSquareTabCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(TAB_CURRENT);
                setTabSelected(TAB_CURRENT);
            }
        });
    }

    private void initTopicSendEvent() {
        mTopicSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String umengName = "";
                // Chooses the analytics event from the visible page; for example, item 1 gives
                // "c_zybtj_square_now_publish".
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        umengName = "c_zybtj_square_hot_publish";
                        break;
                    case 1:
                        umengName = "c_zybtj_square_now_publish";
                        break;
                    case 2:
                        umengName = "c_zybtj_square_follow_publish";
                        break;
                }
                MtaAgent.onEvent(getActivity(),
                        umengName);
                // A logged-in user opens the publisher directly; otherwise the login page opens
                // with request 805 and "from" set to 805, and onActivityResult resumes the flow
                // after it returns.
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(),
                            TopicSendActivity.class);
                    ActivityUtils.next(getActivity(), intent, 200);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 805);
                    AppEngine.getInstance().getTopicHelper()
                            .gotoExternalPageForResult(getActivity(), 0, bundle, 805);
                }
            }
        });
    }

    private void initFragment() {
        // The child order here sets page positions: hot is 0, current is 1.
        fragments = new ArrayList<Fragment>();
        mSquareHotFragment = new SquareHotFragment();
        fragments.add(mSquareHotFragment);
        mSquareCurrentFragment = new SquareCurrentFragment();
        fragments.add(mSquareCurrentFragment);


        // Uses the child fragment manager, so the pages are owned by this fragment rather than by
        // the activity.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        // 缓存三页
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(pageListener);

    }

    /**
     * Needs onCreateView to have run first; before that both child fields are null.
     */
    public void onNetworkChanged() {
        mSquareHotFragment.onNetworkChanged();
        mSquareCurrentFragment.onNetworkChanged();
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Passes the theme change to both children, including the page that is not visible.
     */
    public void onThemeChanged() {
        mSquareHotFragment.onThemeChanged();
        mSquareCurrentFragment.onThemeChange();
    }

    @Override
    public void refreshCurrentTab() {
        // Only children that implement TabRefreshable are refreshed; the call does nothing before
        // the pager exists.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof TabRefreshable) {
                ((TabRefreshable) fragment).refreshCurrentTab();
            }
        }

    }

    /**
     * Returns the child at the pager's current position, or null if the views or list are not
     * ready or the position is past the end of the list.
     */
    private Fragment getCurrentFragment() {
        Fragment fragment = null;
        if (mViewPager != null && fragments != null) {
            int currentIndex = mViewPager.getCurrentItem();
            if (fragments.size() > currentIndex) {
                fragment = fragments.get(currentIndex);
            }
        }
        return fragment;
    }

    private void setTabSelected(int position) {
        mSelect = position;
        // A single TypedValue serves as scratch space for both attribute lookups.
        TypedValue typedValue = new TypedValue();
        // Looks the tab views up again from mView on each call, so mView must already be inflated.
        mSquareTabHot = (TextView) mView.findViewById(R.id.square_tab_hot);
        mSquareTabCurrent = (TextView) mView.findViewById(R.id.square_tab_current);
        // The selected tab gets the t_13 text colour and selected state, and the other gets t_12;
        // a position other than 0 or 1 leaves both tabs unchanged.
        if (mSelect == TAB_HOT) {
            mSquareTabHot.setSelected(true);
            ThemeUtil.setTextColor(R.attr.t_13, typedValue, mSquareTabHot);
            mSquareTabCurrent.setSelected(false);
            ThemeUtil.setTextColor(R.attr.t_12, typedValue, mSquareTabCurrent);
        } else if (TAB_CURRENT == mSelect) {
            mSquareTabHot.setSelected(false);
            ThemeUtil.setTextColor(R.attr.t_12, typedValue, mSquareTabHot);
            mSquareTabCurrent.setSelected(true);
            ThemeUtil.setTextColor(R.attr.t_13, typedValue, mSquareTabCurrent);
        }
    }
}
