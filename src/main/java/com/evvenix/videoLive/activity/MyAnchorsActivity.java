/*
 * Lists the rooms the logged-in user has collected, split into online and offline groups. onCreate
 * creates the request listener, sets up the loading, no-network and empty views, and requests the
 * collected anchors with id 100. On success both lists are stored, and addMyAnchorsFragment
 * replaces earlier fragments with one per non-empty list, or a blank fragment when neither has
 * entries. The request runs again on restart while the global S_FOCUS_CHANGED flag is set, and
 * when the no-network view is tapped after a failure.
 */
package com.evvenix.videoLive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.GlobalDefine;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.MyAnchorsBaseBean;
import com.evvenix.videoLive.bean.MyAnchorsDataBean;
import com.evvenix.videoLive.bean.MyAnchorsDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.fragment.MyBlankFragment;
import com.evvenix.videoLive.fragment.MyOffShowFragment;
import com.evvenix.videoLive.fragment.MyOnShowFragment;

import java.util.List;

/**
 * 我的主播页面
 */
public class MyAnchorsActivity extends BaseActivity {

    /**
     * Last received online list; a later response without data keeps this value instead of
     * clearing it.
     */
    private List<MyAnchorsDetailBean> mOnLineList;

    private List<MyAnchorsDetailBean> mOffLineList;

    private MyOnShowFragment mShowFragment;

    private MyOffShowFragment mOffFragment;

    private MyBlankFragment mBlankFragment;

    private FullRelativeLayout mFullLayout;

    private IRequestStatusListener mRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_my_anchors);
        getSupportActionBar().setTitle("我的主播");

        createListener();
        initView();
        getMyAnchorsData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is only read here, not reset, so every restart reloads while it stays set.
        if (GlobalDefine.S_FOCUS_CHANGED) {
            getMyAnchorsData();
        }
    }

    private void initView() {
        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        View netWorkView = LayoutInflater.from(this).inflate(
                R.layout.layout_view_no_network, null);
        netWorkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMyAnchorsData();
            }
        });
        mFullLayout.setNetWorkView(netWorkView);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
    }

    /**
     * 获取我的主播信息
     */
    private void getMyAnchorsData() {
        LiveDao dao = new LiveDao();
        dao.setListener(mRequestListener);
        dao.getMyCollectedAnchors(100, "MyAnchorsActivity", false);
    }

    /**
     * 添加在线与离线的fragment
     */
    private void addMyAnchorsFragment() {
        // Stays true unless at least one list has entries, which decides whether the blank
        // fragment is shown.
        boolean isAllNo = true;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Earlier fragments are removed in the same transaction so a reload does not stack
        // duplicates in the containers.
        if (mShowFragment != null && mShowFragment.isAdded()) {
            transaction.remove(mShowFragment);
        }
        if (mOffFragment != null && mOffFragment.isAdded()) {
            transaction.remove(mOffFragment);
        }
        if (mBlankFragment != null && mBlankFragment.isAdded()) {
            transaction.remove(mBlankFragment);
        }

        // A null or empty list adds no fragment to its container.
        if (mOnLineList != null && mOnLineList.size() != 0) {
            isAllNo = false;
            mShowFragment = new MyOnShowFragment();
            mShowFragment.setListData(mOnLineList);
            transaction.add(R.id.my_anchors_online_container, mShowFragment);
        }

        if (mOffLineList != null && mOffLineList.size() != 0) {
            isAllNo = false;
            mOffFragment = new MyOffShowFragment();
            mOffFragment.setListData(mOffLineList);
            transaction.add(R.id.my_anchors_offline_container, mOffFragment);
        }

        if (isAllNo) {
            mBlankFragment = new MyBlankFragment();
            // The blank fragment goes into the full layout itself, not into the online or offline
            // container.
            transaction.add(R.id.full_relative_layout, mBlankFragment);
        }

        // Allowing state loss lets a response that arrives after the activity saved its state
        // still commit; such a transaction is not restored on recreation.
        transaction.commitAllowingStateLoss();
        // Hides the loading view that onStart showed.
        mFullLayout.normal();
    }

    private void createListener() {
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int id, BaseBean result) {
                if (!MyAnchorsActivity.this.isFinishing()) {
                    switch (id) {

                    case 100:
                        // A null result or null data still rebuilds from the stored lists; on the
                        // first load both are null, so only the blank fragment appears.
                        if (result == null) {
                            addMyAnchorsFragment();
                        } else {
                            MyAnchorsDataBean bean = ((MyAnchorsBaseBean) result).getData();
                            if (bean == null) {
                                addMyAnchorsFragment();
                            } else {
                                mOnLineList = bean.getOnline();
                                mOffLineList = bean.getOffline();
                                addMyAnchorsFragment();
                            }

                        }
                        break;

                    }
                }
            }

            @Override
            public void onStart(int id) {
                switch (id) {
                case 100:
                    mFullLayout.loading();
                    break;
                }
            }

            @Override
            public void onError(VolleyError error, int id) {
                switch (id) {
                case 100:
                    // Shows the no-network view; tapping it sends the request again.
                    mFullLayout.network();
                    break;
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        // The action bar home button closes the page through ActivityUtils; other items go to the
        // superclass.
        case android.R.id.home:
            ActivityUtils.goBack(this);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
}
