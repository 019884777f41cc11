/*
 * Drives the game-task pages against the recording backend inherited from RecordedWalletTest.
 * mRecorder logs each request by method name and can be given answers, and waitForCount blocks
 * until a method has been called a given number of times. openTask reaches TaskDetailActivity as
 * the app does, through the guess helper's external-page jump. The tests then cover taking the
 * task and downloading the game, the sign-in and bound-phone gates in front of it, and claiming an
 * additional task's reward in a chosen coin.
 */
package com.evvenix.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.task.ui.activity.AdditionalTaskActivity;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.viewtemplet.TempletaStart;
import com.evvenix.wallet.RecordedWalletTest;
import com.evvenix.wallet.WalletTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Jobs 59 and 60: a game-download task (guess slot G.ex5 with "game_id", also push type 5) shows
 * the game and the task (task.mobilegamedetail); taking it needs a signed-in user with a bound
 * phone (task.receive); once taken, 下载游戏 downloads the game. Its additional tasks
 * (task.additional) pay their reward in the coin the user picks (task.obtainreward).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTaskTest extends RecordedWalletTest {
    /**
     * Jumps with type 5 and game_id "66" from a host activity, then builds TaskDetailActivity from
     * the intent that jump started, so its extras are exactly what the jump supplies; it returns
     * once the detail request has filled the name view.
     */
    private TaskDetailActivity openTask() {
        Activity host = WalletTestSupport.host();
        Bundle bundle = new Bundle();
        bundle.putString("game_id", "66");
        AppEngine.getInstance().getGuessHelper().gotoExternalPage(host, 5, bundle);
        Intent intent = WalletTestSupport.started(host, TaskDetailActivity.class);
        // setup() runs create, start and resume; the detail loads asynchronously, hence the wait
        // that follows.
        final TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王者对决".equals(((TextView) task.findViewById(R.id.name)).getText().toString());
            }
        });
        return task;
    }

    @Test
    public void aSignedInUserWithAPhoneTakesTheTask() throws Exception {
        WalletTestSupport.signIn("1001", "13800000000");
        TaskDetailActivity task = openTask();
        // The game id given in the bundle is sent as params[gameId].
        assertEquals("66", mRecorder.last("task.mobilegamedetail").get("params[gameId]"));
        assertEquals(0, ((ViewAnimator) task.findViewById(R.id.animator_container)).getDisplayedChild());
        assertEquals("520M", ((TextView) task.findViewById(R.id.game_size)).getText().toString());
        final TextView take = (TextView) task.findViewById(R.id.single_opration);
        // The remaining count of 20 shown here is also sent back as remain_count when the task is
        // taken.
        assertEquals("领取任务(剩余20份)", take.getText().toString());
        assertTrue(take.isEnabled());

        // The next detail answer has userTargeted changed from 0 to 1, so the fetch that follows
        // taking the task sees it as taken and the button turns to 下载游戏.
        mRecorder.answer("task.mobilegamedetail", SnsTestSupport.Recorder.standInAnswer("task.mobilegamedetail")
                .replace("\"userTargeted\": 0", "\"userTargeted\": 1"));
        take.performClick();
        waitForCount("task.receive", 1);
        Map<String, String> taken = mRecorder.last("task.receive");
        assertEquals("66", taken.get("params[gameId]"));
        assertEquals("20", taken.get("params[remain_count]"));
        // taken: the task is asked for again to show the user's steps, and 下载游戏 downloads the game
        waitForCount("task.mobilegamedetail", 2);
        Application app = RuntimeEnvironment.getApplication();
        // The download needs both storage permissions and mounted external storage; the service is
        // bound, and any earlier duel.apk and download entries are removed so the final check sees
        // only this download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TempletaStart.bindDownloadService(app);
        final File apk = new File(AdvertDownLoadManager.DOWNLOAD_PATH + "duel.apk");
        apk.delete();
        AdvertDownLoadManager.taskMap.clear();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载游戏".equals(take.getText().toString());
            }
        });
        // The same button now starts the download, which first asks for confirmation in a dialog.
        take.performClick();
        final FragmentManager fragments = task.getSupportFragmentManager();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment ask = fragments.findFragmentByTag("AnzoUiDialog1Fragment");
                return ask != null && ask.getView() != null;
            }
        });
        // The right button confirms; pumping then goes on until the start toast shows, the file
        // has its 177 bytes and the download manager's task map is empty again.
        fragments.findFragmentByTag("AnzoUiDialog1Fragment").getView()
                .findViewById(com.evvenix.baseUI.R.id.dialog_right_btn).performClick();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王者对决开始下载".equals(ShadowToast.getTextOfLatestToast()) && apk.length() == 177
                        && AdvertDownLoadManager.taskMap.isEmpty();
            }
        });
    }

    @Test
    public void takingTheTaskNeedsASignedInUserAndABoundPhone() {
        // Not signed in: the click starts the sign-in activity for a result instead of taking the
        // task.
        TaskDetailActivity task = openTask();
        task.findViewById(R.id.single_opration).performClick();
        assertEquals(WalletTestSupport.SIGN_IN.getName(),
                shadowOf(task).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Signed in with an empty phone: the click shows the bind-phone dialog and sends no
        // task.receive.
        WalletTestSupport.signIn("1001", "");
        task.findViewById(R.id.single_opration).performClick();
        SnsTestSupport.settle();
        DialogFragment dialog = (DialogFragment) task.getSupportFragmentManager().findFragmentByTag("AnzoUiDialog1Fragment");
        assertEquals("领取任务前请先绑定手机号", ((TextView) dialog.getView()
                .findViewById(com.evvenix.baseUI.R.id.dialog_content)).getText().toString());
        assertEquals(0, mRecorder.count("task.receive"));
    }

    @Test
    public void anAdditionalTasksRewardIsPaidInTheCoinPicked() {
        WalletTestSupport.signIn("1001", "13800000000");
        // Built directly with gameId, overviewId and targetId extras; overviewId is later seen in
        // the task.additional request.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AdditionalTaskActivity.class);
        intent.putExtra("gameId", "66");
        intent.putExtra("overviewId", "ov1");
        intent.putExtra("targetId", "t1");
        final AdditionalTaskActivity task = Robolectric.buildActivity(AdditionalTaskActivity.class, intent).setup().get();
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WalletTestSupport.shows(task, "角色达到10级");
            }
        });
        assertEquals("ov1", mRecorder.last("task.additional").get("params[overviewId]"));
        TextView state = (TextView) task.findViewById(R.id.task_state);
        assertEquals("领取奖励", state.getText().toString());

        // Tapping 领取奖励 opens a choice dialog with one button per coin: 500 金币 at the bottom, 50 掌豆
        // at the top.
        state.performClick();
        SnsTestSupport.settle();
        DialogFragment choice = (DialogFragment) task.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        TextView gold = (TextView) choice.getView().findViewById(R.id.dialog_button_bottom);
        assertEquals("领取500金币", gold.getText().toString());
        assertEquals("领取50掌豆", ((TextView) choice.getView().findViewById(R.id.dialog_button_top)).getText().toString());
        // Picking gold sends rewardType "a", taskId "11" from the additional-task answer, and the
        // game id from the intent.
        gold.performClick();
        waitForCount("task.obtainreward", 1);
        Map<String, String> claim = mRecorder.last("task.obtainreward");
        assertEquals("a", claim.get("params[rewardType]"));
        assertEquals("11", claim.get("params[taskId]"));
        assertEquals("66", claim.get("params[gameId]"));
        // After the success toast, the list is requested a second time to refresh the task's
        // state.
        WalletTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "获得500金币".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        waitForCount("task.additional", 2);
    }
}
