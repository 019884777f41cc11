/*
 * Lets the user browse game servers, split into QQ and WeChat tabs, with an Android/iOS switch.
 * onCreate sends request code 100 through ServerChooseDao with this activity as listener.
 * onSuccess stores the returned data and only then builds the tabs in initView, so the platform
 * buttons and the pager are wired only after a non-null list arrives. Switching platform pushes
 * the other platform's lists into the two existing fragments instead of rebuilding them.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;
import com.evvenix.corelib.dao.ServerChooseDao;
import com.evvenix.custom.widget.GameFragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerChooseActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener {

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Tab titles. Their order must match the order in which fragments are added to mFragments: QQ
     * first, then WeChat.
     */
    private static final String[] CONTENT = {"QQ大区", "微信大区"};

    /**
     * Current platform, "android" or "ios". It starts as "android" to match the initially selected
     * button and the Android lists that initView loads.
     */
    private String plat = "android";

    private ServerBean.ServerListBean mServerListBean;

    private ServerListFragment mQQList;

    private ServerListFragment mWechatList;

    private ServerChooseDao mServerChooseDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_choose);

        mServerChooseDao = new ServerChooseDao(this);
        mServerChooseDao.setListener(this);

        findViewById(R.id.title).setOnClickListener(this);
        getServerList();
    }

    private void getServerList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Request code 100 is the value onSuccess switches on to recognise this response. The
        // params map is sent empty.
        mServerChooseDao.getServerList(100, params);
    }

    private void initView() {
        findViewById(R.id.android_plat).setOnClickListener(this);
        findViewById(R.id.ios_plat).setOnClickListener(this);

        findViewById(R.id.android_plat).setSelected(true);

        findViewById(R.id.indicator).setVisibility(View.VISIBLE);

        mQQList = new ServerListFragment();
        Bundle qqBundle = new Bundle();
        // The lists are copied into ArrayLists because Bundle.putParcelableArrayList takes an
        // ArrayList.
        ArrayList qqGroups = new ArrayList<>();
        qqGroups.addAll(mServerListBean.getAndroid_list().getQq());
        qqBundle.putParcelableArrayList("server_list", qqGroups);
        qqBundle.putString("plat", plat);
        qqBundle.putString("channel", "qq");
        mQQList.setArguments(qqBundle);

        mWechatList = new ServerListFragment();
        Bundle wechatBundle = new Bundle();
        ArrayList wechatGroups = new ArrayList<>();
        wechatGroups.addAll(mServerListBean.getAndroid_list().getWechat());
        wechatBundle.putParcelableArrayList("server_list", wechatGroups);
        wechatBundle.putString("plat", plat);
        wechatBundle.putString("channel", "wechat");
        mWechatList.setArguments(wechatBundle);

        mFragments.add(mQQList);
        mFragments.add(mWechatList);

        GameFragmentPagerAdapter adapter = new GameFragmentPagerAdapter(getSupportFragmentManager(), mFragments, CONTENT);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With two tabs, a limit of 2 keeps both pages alive beside whichever one is current.
        pager.setOffscreenPageLimit(CONTENT.length);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.android_plat) {
            // Acts only when the platform actually changes, so tapping the already selected button
            // does not reload the lists.
            if (plat.equals("ios")) {
                plat = "android";
                findViewById(R.id.android_plat).setSelected(true);
                findViewById(R.id.ios_plat).setSelected(false);
                updateList(mServerListBean.getAndroid_list());
            }
        } else if (id == R.id.ios_plat) {
            if (plat.equals("android")) {
                plat = "ios";
                findViewById(R.id.android_plat).setSelected(false);
                findViewById(R.id.ios_plat).setSelected(true);
                updateList(mServerListBean.getIos_list());
            }
        } else if (id == R.id.title) {
            ActivityUtils.goBack(this);
        }
    }

    private void updateList(ServerBean.ServerListBean.PlatServerListBean platServerListBean) {
        // Each fragment receives its own channel's list together with the new platform string.
        mQQList.refreshList(platServerListBean.getQq(), plat);
        mWechatList.refreshList(platServerListBean.getWechat(), plat);
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A null result, or a response whose data is null, leaves the screen without tabs. onStart
        // and onError take no action.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The cast assumes that request 100 always yields a ServerBean.
                mServerListBean = ((ServerBean) result).getData();
                if (mServerListBean != null) {
                    initView();
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }
}
