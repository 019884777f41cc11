/*
 * Builds the tabs of the wallet record screen from the remote config value "f_show_money_name":
 * each currency word it contains adds one tab. Each tab is a RecordListFragment given that
 * currency's coin type. initFragments and getTabsTitle both call initRecordTypeFromUcm first, and
 * it fills the shared list only while it is empty, so fragments and titles come from the same list
 * in the same order.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.wallet.bean.RecordTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包记录
 * 
 */
public class MyRecordFragment extends IndicateTabFragment {

    /**
     * Tab order is fixed by the checks below, not by the config text: 钻石记录 (type 4), then 金币记录
     * (type 1), then 掌豆记录 (type 2).
     */
    private List<RecordTypeBean> mRecordTypeList = new ArrayList<RecordTypeBean>();

    private void initRecordTypeFromUcm() {
        // Once filled, the list is never rebuilt. If the config is empty or has no known word, the
        // list stays empty and the next call tries again. For example, "金币钻石" gives [钻石记录 (4),
        // 金币记录 (1)].
        if (mRecordTypeList.size() == 0) {
            String moneyName = UcmManager.getInstance().getConfig("f_show_money_name");
            if (!TextUtils.isEmpty(moneyName)) {
                if (moneyName.contains("钻石")) {
                    RecordTypeBean record = new RecordTypeBean();
                    record.setName("钻石记录");
                    record.setType(4);
                    mRecordTypeList.add(record);
                }
                if (moneyName.contains("金币")) {
                    RecordTypeBean record = new RecordTypeBean();
                    record.setName("金币记录");
                    record.setType(1);
                    mRecordTypeList.add(record);
                }
                if (moneyName.contains("掌豆")) {
                    RecordTypeBean record = new RecordTypeBean();
                    record.setName("掌豆记录");
                    record.setType(2);
                    mRecordTypeList.add(record);
                }
            }
        }
    }

    @Override
    public ArrayList<Fragment> initFragments() {
        initRecordTypeFromUcm();
        RecordListFragment fragment = null;
        // Builds one fragment per type in list order, so the fragment at tab i matches the title
        // at index i from getTabsTitle.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(mRecordTypeList.size());
        for (int i = 0; i < mRecordTypeList.size(); i++) {
            fragment = new RecordListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RecordListFragment.BUNDLE_KEY_COIN_TYPE, mRecordTypeList.get(i).getType());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    /**
     * 获取tab数组
     */
    @Override
    public String[] getTabsTitle() {
        initRecordTypeFromUcm();
        String[] fragmentTitles;
        // No types gives a zero-length title array.
        if (mRecordTypeList.size() == 0) {
            fragmentTitles = new String[0];
        } else {
            fragmentTitles = new String[mRecordTypeList.size()];
            for (int i = 0; i < mRecordTypeList.size(); i++) {
                fragmentTitles[i] = mRecordTypeList.get(i).getName();
            }
        }
        return fragmentTitles;
    }

    @Override
    protected int limitHideTab() {
        return 2;
    }

}
