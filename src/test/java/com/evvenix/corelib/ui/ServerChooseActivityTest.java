package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 12, the server picker: user slot 1 (UserInfoHelper.EXTERNAL_PAGE_SERVER_CHOOSE, as the
 * app's start fills the user slots) opens
 * ServerChooseActivity, which loads "server.list" from the back end and shows the QQ and WeChat
 * servers of the chosen platform; picking one returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChooseActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    private ServerChooseActivity openFromSlot() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(host, UserInfoHelper.EXTERNAL_PAGE_SERVER_CHOOSE, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ServerChooseActivity.class.getName(), started.getComponent().getClassName());
        ServerChooseActivity activity = Robolectric.buildActivity(ServerChooseActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<String> shown(ServerListFragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.server_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private static List<ServerListFragment> lists(ServerChooseActivity activity) {
        List<ServerListFragment> lists = new ArrayList<ServerListFragment>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServerListFragment) {
                lists.add((ServerListFragment) f);
            }
        }
        return lists;
    }

    @Test
    public void showsAndroidServersByChannelThenIos() {
        ServerChooseActivity activity = openFromSlot();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertNotNull("the tabs are built once the list arrives", pager.getAdapter());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("QQ大区", pager.getAdapter().getPageTitle(0));
        List<ServerListFragment> lists = lists(activity);
        assertEquals(2, lists.size());
        assertEquals("[手Q安卓一区, 手Q安卓二区]", shown(lists.get(0)).toString());
        assertEquals("[微信安卓一区]", shown(lists.get(1)).toString());
        assertTrue(activity.findViewById(R.id.android_plat).isSelected());

        activity.findViewById(R.id.ios_plat).performClick();

        assertTrue(activity.findViewById(R.id.ios_plat).isSelected());
        assertEquals("[手Q苹果一区]", shown(lists.get(0)).toString());
        assertEquals("[微信苹果一区, 微信苹果二区]", shown(lists.get(1)).toString());
    }

    @Test
    public void pickingAServerReturnsItWithPlatformAndChannel() {
        ServerChooseActivity activity = openFromSlot();
        activity.findViewById(R.id.ios_plat).performClick();
        ServerListFragment wechat = lists(activity).get(1);
        ListView list = (ListView) wechat.getView().findViewById(R.id.server_list);

        list.performItemClick(list, 1, 1);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        ServerBean.ServerListBean.ServerMasterBean server = data.getParcelableExtra(ServerListFragment.EXTRA_SERVER);
        assertEquals("402", server.getServer_id());
        assertEquals("微信苹果二区", server.getServer_name());
        assertEquals("ios", data.getStringExtra(ServerListFragment.EXTRA_PLAT));
        assertEquals("wechat", data.getStringExtra(ServerListFragment.EXTRA_CHANNEL));
    }
}
