package com.evvenix.support.lib.ucm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.URLHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The switches and values the pages read by key come from the UCM server at start-up
 * (ApplicationInitHelper adds the defaults and a finish listener, then inits).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcmManagerTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void theServersValuesReplaceTheDefaultsOnceLoaded() throws Exception {
        URLHelper.UCM_API_URL = BackendStub.BASE_URL + "ucm/";
        final boolean[] finished = new boolean[1];
        UcmManager ucm = UcmManager.getInstance();
        ucm.addLoadUcmFinishListener(new UcmManager.LoadUcmFinishListener() {
            @Override
            public void loadFinish() {
                finished[0] = true;
            }
        });
        ucm.addDefaultMap("f_launch_guide", "0");
        ucm.addDefaultMap("x_default_only", "7");
        // (the manager is the process's one: an earlier test's app may have loaded it already,
        // so what it holds before this load is not checked)

        ucm.init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(finished[0]);
        assertEquals("1", ucm.getConfig("f_launch_guide"));
        assertTrue(ucm.getBoolConfig("f_config_vip_effect"));
        assertFalse(ucm.getBoolConfig("f_swtich_metro"));
        assertEquals("7", ucm.getConfig("x_default_only"));
        assertNull(ucm.getConfig("x_nowhere"));
        assertEquals(0, JSON.parseObject(ucm.getConfig("f_config_video_parser"))
                .getJSONObject("dolit_script").getIntValue("version"));
        assertEquals("1", ucm.getAllConfig().get("f_launch_guide"));
    }
}
