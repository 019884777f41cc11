/*
 * Keeps a horizontal strip of TextView tabs in step with a ViewPager. setViewPager registers a
 * page-change listener and builds the tabs; notifyDataSetChanged rebuilds them from the adapter's
 * count and titles; setCurrentItem marks the matching tab selected and scrolls it to the middle.
 * Selection flows both ways: a tab tap sets the pager's page, and the pager's onPageSelected calls
 * setCurrentItem. setViewPager must run before notifyDataSetChanged, which reads mViewPager.
 */
package com.evvenix.support.lib.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.util.UiUtils;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles): the tab of the current
 * page is selected and a tap on a tab shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Each setViewPager call adds one more listener to the pager it is given.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager with no adapter gives zero tabs, and setCurrentItem then has no child to mark.
        int count = adapter != null ? adapter.getCount() : 0;
        int padding = UiUtils.dip2px(getContext(), 16);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCurrentItem(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Centres the tab. With a strip 400 px wide and a tab at left 600 with width 100,
                // it scrolls to 600 - (400 - 100) / 2 = 450. Before layout, the widths and offsets
                // are 0.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
