package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.support.lib.ucm.UcmManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 11, the local-config debug screen: for a user with privilege 1, Settings' rows (user slot 4)
 * show the UCM entries (as the start loaded them from the back end) sorted by key, or, with
 * "extra_config_type" 1, the Getui client id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLocalConfigActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcmManager.getInstance().getConfig("f_launch_guide") != null;
            }
        });
    }

    private String shownFor(int configType) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, StartSupport.openSettings("1"))
                .setup().get();
        settings.findViewById(configType == UserLocalConfigActivity.CONFIG_TYPE_UCM
                ? R.id.showUcmConfig : R.id.showOtherConfig).performClick();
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
