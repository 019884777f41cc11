/*
 * Tests ReporterActivity, started with the intent that a comment's report menu builds. The user
 * picks a reason with the radio group, may add a remark, and sends through the commit menu item,
 * which is invoked directly with a RoboMenuItem. A successful report sends report.add and closes
 * the page. With no reason nothing is sent and the page stays open. A failed request shows an
 * error toast.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.ReporterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 19, reporting: the comment menu opens ReporterActivity with the comment (type, target,
 * author, text); the user picks a reason, may add a remark and sends it (report.add).
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterActivityTest extends RecordedBackendTest {



    /** The intent the comment menu of the article page builds (NewsDetailActivity.reportComment). */
    private static Intent commentReport() {
        // type "1" is a comment, targetId is its id, and the empty report_title makes the page
        // show report_content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("targetId", "302");
        intent.putExtra("report_title", "");
        // The content contains HTML tags, and the page shows it without them: "玩家2：希望下个版本继续优化".
        intent.putExtra("report_content", "希望<b>下个版本</b>继续优化");
        intent.putExtra("report_name", "玩家2");
        intent.putExtra("imagesize", 0);
        return intent;
    }

    @Test
    public void sendsTheChosenReasonAndRemarkThenCloses() {
        final ReporterActivity activity = Robolectric.buildActivity(ReporterActivity.class, commentReport())
                .setup().get();
        TextView shown = (TextView) activity.findViewById(R.id.report_nameandcontent);
        assertEquals("玩家2：希望下个版本继续优化", shown.getText().toString());

        ((RadioGroup) activity.findViewById(R.id.report_radiogroup)).check(R.id.report_id_02);
        ((TextView) activity.findViewById(R.id.report_remarks)).setText("刷屏");
        // Calling onOptionsItemSelected with the commit id stands in for tapping the menu item,
        // with no toolbar needed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));
        // The page finishes only after report.add has been answered, so waiting for isFinishing
        // also waits for the request.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        Map<String, String> sent = mServer.last("report.add");
        // Picking report_id_02 sends reason "1".
        assertEquals("1", sent.get("params[reason]"));
        assertEquals("302", sent.get("params[target_id]"));
        assertEquals("1", sent.get("params[type]"));
        assertEquals("刷屏", sent.get("params[remarks]"));
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAReasonNothingIsSent() {
        ReporterActivity activity = Robolectric.buildActivity(ReporterActivity.class, commentReport()).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));
        // Settling gives any request time to arrive, so the null that follows means none was sent.
        SnsTestSupport.settle();
        assertNull(mServer.last("report.add"));
        assertEquals(activity.getString(R.string.report_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aPostShowsItsTitleAndAFailedSendSaysSo() {
        Intent intent = commentReport();
        // With type "3" the title takes the place of the content in the displayed line.
        intent.putExtra("type", "3");
        intent.putExtra("report_title", "沙漠地图跑圈技巧");
        final ReporterActivity activity = Robolectric.buildActivity(ReporterActivity.class, intent).setup().get();
        assertEquals("玩家2：沙漠地图跑圈技巧",
                ((TextView) activity.findViewById(R.id.report_nameandcontent)).getText().toString());
        // Stopping the recorder before committing makes report.add fail. The page still finishes,
        // but its toast reports the failure.
        mServer.stop();
        ((RadioGroup) activity.findViewById(R.id.report_radiogroup)).check(R.id.report_id_05);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(activity.getString(R.string.global_commit_fail), ShadowToast.getTextOfLatestToast());
    }
}
