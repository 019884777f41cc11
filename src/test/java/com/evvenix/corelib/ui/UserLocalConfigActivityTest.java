package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.base.UserManager;
import com.evvenix.corelib.R;
import com.evvenix.support.lib.ucm.UcmManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Job 11, the local-config debug screen: user slot 4 (from Settings) shows the UCM entries (as
 * loaded from the back end) sorted by key, or, with "extra_config_type" 1, the Getui client id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLocalConfigActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppEngine.getInstance().init(app);
        // The themes as start-up sets them (ApplicationInitHelper.init).
        ThemeUtil.init(app, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
        HashMap<Integer, Class> maps = new HashMap<Integer, Class>();
        maps.put(UserInfoHelper.EXTERNAL_PAGE_LOCAL_CONFIG, UserLocalConfigActivity.class);
        UserManager userHelper = new UserManager(app);
        userHelper.init(maps);
        AppEngine.getInstance().setUserHelper(userHelper);
        // UCM as start-up loads it (ApplicationInitHelper.initUcmConfig), from the back end.
        InitHelper.initUcmUrl(BackendStub.BASE_URL + "ucm/");
        UcmManager.getInstance().init(app);
        UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");
        for (int i = 0; i < 200 && UcmManager.getInstance().getConfig("f_launch_guide") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    private String shownFor(int configType) {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_config_type", configType);
        AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(settings, UserInfoHelper.EXTERNAL_PAGE_LOCAL_CONFIG, bundle);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        UserLocalConfigActivity activity = Robolectric.buildActivity(UserLocalConfigActivity.class, started).setup().get();
        assertEquals("查看配置", activity.getSupportActionBar().getTitle());
        return ((TextView) activity.findViewById(R.id.content_view)).getText().toString();
    }

    @Test
    public void showsUcmEntriesSortedByKey() {
        String text = shownFor(UserLocalConfigActivity.CONFIG_TYPE_UCM);
        int guide = text.indexOf("f_launch_guide : 1");
        int game = text.indexOf("g_ad_game_switch : 0");
        assertTrue(text, guide >= 0);
        assertTrue(text, game > guide);
        assertTrue("entries only the server gives", text.contains("f_swtich_metro : 0"));
    }

    @Test
    public void showsTheGetuiClientId() {
        RuntimeEnvironment.getApplication().getSharedPreferences("GeTui", Context.MODE_PRIVATE).edit()
                .putString("cid", "cid-42").commit();
        assertEquals("Getui Cid : cid-42\n", shownFor(UserLocalConfigActivity.CONFIG_TYPE_OTHER));
    }
}
