/*
 * Builds a tabbed pager from the template's JSON text. onCreate parses mJsonString into mData,
 * then the adapter makes one AListViewFourFragment per entry of the list data and titles each tab
 * from the catalog entry at the same index. A parse failure or an empty answer leaves mData null,
 * which the adapter turns into zero pages. The TabPageIndicator is bound last, once the pager
 * already has its adapter.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewFourFragment;

import java.util.ArrayList;

/**
 * The folding list template: its data is a file of the data package (the template's local data
 * path); one tab per catalog, each a folding list of that catalog's groups.
 */
public class AListViewFourActivity extends BaseViewTemplet {
    /**
     * The data part of the parsed JSON, or null when parsing fails; the adapter reads it on every
     * page request.
     */
    private AListViewFourBean.AListViewFourMasterBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_alistviewfour_activity);
        setActionBar();
        // Any parse error is swallowed, so a bad file gives an empty pager rather than a crash.
        try {
            AListViewFourBean bean = JSON.parseObject(mJsonString, AListViewFourBean.class);
            mData = bean == null ? null : bean.getData();
        } catch (Exception e) {
            mData = null;
        }
        ViewPager pager = (ViewPager) findViewById(R.id.img_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putParcelable("VIEWTEMPLET", mViewTemplet);
                // Each page gets the group list at its own position; the pager asks only for
                // positions below getCount, which is 0 while mData is null.
                args.putParcelableArrayList("VIEWTEMPLET_DATA_LIST", mData.getListData().get(position));
                Fragment fragment = new AListViewFourFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count follows the number of group lists: three lists give three tabs
                // even if the catalog has fewer names.
                return mData == null || mData.getListData() == null ? 0 : mData.getListData().size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                ArrayList<String> catalog = mData.getCatalog();
                // A catalog shorter than the list data leaves later tabs untitled: with two names
                // and three lists, tab 2 shows "".
                return catalog != null && position < catalog.size() ? catalog.get(position) : "";
            }
        });
        ((TabPageIndicator) findViewById(R.id.title_layout)).setViewPager(pager);
    }
}
