/*
 * Tests the task centre end to end under Robolectric, with requests captured by the recorder
 * inherited from RecordedWalletTest. A signed-in user on a host activity triggers guess slot 3,
 * and the started intent is rebuilt as the real task activity. The test then waits until all three
 * task sections show text, checks the recorded parameters, claims the first reward and finally
 * feeds a null result to the success callback.
 */
package com.evvenix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.base.AppEngine;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 58, the task centre: the Me tab's "my tasks" row (guess slot G.ex3, as the real app fills it) opens
 * UserTaskActivity with the new-user and daily tasks (task.list), the game tasks of the device
 * (task.mobilegamelist) and the free rewards (task.freecoinlist); a reward row claims it
 * (task.getfreecoin).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskTest extends RecordedWalletTest {
    @Test
    public void theMeTabsTaskRowOpensTheTasksAndARewardIsClaimed() {
        // The user is signed in before the host exists, because the task lists are fetched for a
        // signed-in user.
        WalletTestSupport.signIn("1001", "13800000000");
        // the Me tab's "my tasks" row (UserFragment) opens guess slot G.ex3
        Activity me = WalletTestSupport.host();
        // The guess helper starts the page from the host with no extra data. started() then picks
        // up that intent so the same intent can build the real activity.
        AppEngine.getInstance().getGuessHelper().gotoExternalPage(me, 3, null);
        Intent intent = WalletTestSupport.started(me, UserTaskActivity.class);
        final UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class, intent).setup().get();
        // The three texts come from three separate requests that finish in any order, so the test
        // polls until every section has shown its text.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(tasks, "绑定手机号") && WalletTestSupport.shows(tasks, "王者对决")
                        && WalletTestSupport.shows(tasks, "每日福利");
            }
        });
        // Child 0 of the animator is the one shown once the lists have loaded.
        assertEquals(0, ((ViewAnimator) tasks.findViewById(R.id.animator_container)).getDisplayedChild());
        assertTrue(WalletTestSupport.shows(tasks, "每日竞猜一次"));
        // The recorder keys each form parameter as "params[name]", and last() returns the most
        // recent call of that method.
        assertEquals("3", mRecorder.last("task.mobilegamelist").get("params[ads_version]"));

        ListView rewards = (ListView) tasks.findViewById(R.id.welfare_listview);
        // Clicking the view built for adapter position 0 claims the first reward, so the recorded
        // claim must carry that reward's id, f1.
        rewards.performItemClick(rewards.getAdapter().getView(0, null, rewards), 0, 0);
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mRecorder.count("task.getfreecoin") == 1;
            }
        });
        assertEquals("f1", mRecorder.last("task.getfreecoin").get("params[id]"));

        // a free-reward list answered with no result is an empty list, not a crash
        tasks.onSuccess(1001, null);
        // The animator is still on child 0 after a null result for request code 1001, so the page
        // did not switch views because of it.
        assertEquals(0, ((ViewAnimator) tasks.findViewById(R.id.animator_container)).getDisplayedChild());
    }
}
