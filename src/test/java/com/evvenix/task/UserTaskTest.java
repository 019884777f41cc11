package com.evvenix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewAnimator;

import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.SnsTestSupport.Recorder;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.backend.BackendStub;
import com.evvenix.wallet.WalletTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 58, the task centre: launcher → main → Me tab → "my tasks" row (slot G.ex3) opens
 * UserTaskActivity with the new-user and daily tasks (task.list), the game tasks of the device
 * (task.mobilegamelist) and the free rewards (task.freecoinlist); a reward row claims it
 * (task.getfreecoin).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {
    private Recorder mRecorder;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void setUp() throws Exception {
        mRecorder = new Recorder();
        WalletTestSupport.setUpApp(null);
    }

    @After
    public void tearDown() {
        mRecorder.stop();
    }

    @Test
    public void theMeTabsTaskRowOpensTheTasksAndARewardIsClaimed() {
        // the Me tab shows the row once the remote config has switched it on
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UcmManager.getInstance().getConfig("f_config_task"));
            }
        });
        WalletTestSupport.signIn("1001", "13800000000");
        MainActivity main = StartSupport.startMain().get();
        WalletTestSupport.pointAt(mRecorder.baseUrl());
        ((RadioButton) main.findViewById(com.evvenix.corelib.R.id.select4)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_task_layout).performClick();
        Intent intent = null;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && !UserTaskActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertTrue("the task row opened no task centre", intent != null);

        final UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(tasks, "绑定手机号") && WalletTestSupport.shows(tasks, "王者对决")
                        && WalletTestSupport.shows(tasks, "每日福利");
            }
        });
        assertEquals(0, ((ViewAnimator) tasks.findViewById(R.id.animator_container)).getDisplayedChild());
        assertTrue(WalletTestSupport.shows(tasks, "每日竞猜一次"));
        assertEquals("3", mRecorder.last("task.mobilegamelist").get("params[ads_version]"));

        ListView rewards = (ListView) tasks.findViewById(R.id.welfare_listview);
        rewards.performItemClick(rewards.getAdapter().getView(0, null, rewards), 0, 0);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mRecorder.count("task.getfreecoin") == 1;
            }
        });
        assertEquals("f1", mRecorder.last("task.getfreecoin").get("params[id]"));
    }
}
