/*
 * Hosts two record-list tabs in the IndicateTabFragment pager and manages a red-dot badge on the
 * second tab. onCreate reads launch arguments that choose the starting tab in curPageIndex and
 * decide whether a reward message may show the badge. showRedDot recomputes the badge on resume,
 * on each red-dot broadcast and when tab 1 is selected, which also clears the stored red-dot name
 * first. Activity results are forwarded to both child fragments so they can update their own
 * lists.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.utils.RedDotHelper;

import java.util.ArrayList;

public class MyExploreTabFragment extends IndicateTabFragment {


    private boolean mIsFromGetui;
    private boolean mIsFromMain;
    private ArrayList<Fragment> fragments;
    private RedDotReceiveBroadCast mRedDotReceiveBroadCast;
    /**
     * Entry searched for in the stored red-dot names; it equals the title of the second tab.
     */
    private String RED_DOT_TAG = "幸运记录";
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            mIsFromGetui = extras.getBoolean("GetuiReceiver", false);
            mIsFromMain = extras.getBoolean("start_from", false);
            type = extras.getString("type");
        }

    }

    @Override
    public ArrayList<Fragment> initFragments() {
        // Kept in a field because onActivityResult forwards results to each child in this list.
        fragments = new ArrayList<Fragment>();

        MyAllRecordFragment allRecordFragment = new MyAllRecordFragment();
        fragments.add(allRecordFragment);

        MyLuckyRecordFragment luckyRecordFragment = new MyLuckyRecordFragment();
        fragments.add(luckyRecordFragment);
        return fragments;
    }

    @Override
    public String[] getTabsTitle() {
        return new String[]{"许愿记录", "幸运记录"};
    }

    @Override
    protected int curPageIndex() {
        // Example: opened from a push with type "exchange" returns 2, because the first test fails
        // on the type; opened from main with no type returns 1.
        if ((mIsFromGetui || mIsFromMain) && !"exchange".equals(type)) {
            return 1;
        } else if ("exchange".equals(type)) {
            return 2;
        } else {
            return super.curPageIndex();
        }
    }

    // 为了更新子fragment状态
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each child receives every result, so a child has to ignore request codes it did not
        // start itself.
        for(Fragment f:fragments){
            f.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroy.
        registerRedDotReceiver();
        mViewPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the second tab removes its stored red-dot name and then recomputes the
                // badge, which stays visible only if a reward message still applies.
                if (1 == position) {
                    RedDotHelper.removeRedDotName(getActivity(), RED_DOT_TAG);
                    showRedDot();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRedDotReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        showRedDot();
    }

    private void showRedDot() {
        String redDotWallet = RedDotHelper.getRedDotName(getActivity());
        String rewardMessage = RedDotHelper.getRewardMessage(getActivity(), AppEngine.getInstance().getUserInfoHelper().getUserId());
        // The badge is reset to hidden with the default label first, so each call starts from the
        // same state before the checks below.
        mViewPagerTabStrip.setRedDotVisibility(1, View.GONE);
        mViewPagerTabStrip.setRedDotResource(1, "中奖啦", R.drawable.win_bg);
        // 幸运记录红点
        if (!TextUtils.isEmpty(redDotWallet) && redDotWallet.contains(RED_DOT_TAG)) {
            mViewPagerTabStrip.setRedDotVisibility(1, View.VISIBLE);
        } else if (!TextUtils.isEmpty(rewardMessage) && !mIsFromMain && !mIsFromGetui) {
            mViewPagerTabStrip.setRedDotVisibility(1, View.VISIBLE);
            // The value "152" swaps only the label; any other non-empty message keeps the default
            // label.
            if ("152".equals(rewardMessage)) {
                mViewPagerTabStrip.setRedDotResource(1, "发货啦", R.drawable.win_bg);
            }
        }
    }

    /**
     * 动态注册红点消息广播
     */
    public void registerRedDotReceiver() {
        mRedDotReceiveBroadCast = new RedDotReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // The action is prefixed with the app's package name, so only broadcasts built with the
        // same prefix match.
        intentFilter.addAction(AndroidApiUtils.getPackageName(getActivity()) + ".broadcast.action.WALLET_RED_DOT");
        getActivity().registerReceiver(mRedDotReceiveBroadCast, intentFilter);
    }

    /**
     * 反注册消息广播
     */
    private void unregisterRedDotReceiver() {
        // Skips unregistering when registerRedDotReceiver never ran, which happens if onCreateView
        // was not reached.
        if (mRedDotReceiveBroadCast != null) {
            getActivity().unregisterReceiver(mRedDotReceiveBroadCast);
        }

    }

    public class RedDotReceiveBroadCast extends BroadcastReceiver {

        public RedDotReceiveBroadCast() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each red-dot broadcast recomputes the badge from stored state; the intent's contents
            // are not read.
            showRedDot();
        }

    }

}
