package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.tim.ImTestSupport;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 5, the unread-message badge: the main screen sums the unread of the system boxes
 * (messagegroup.list: 2 replies and 1 announcement on the stand-in) and of the IM conversations
 * into the dot over the tabs and the count on the Me tab; an IM message raises it; a push that
 * counts IM messages the conversations don't hold has the server's count reset (im.resetmsgnum).
 */
@RunWith(RobolectricTestRunner.class)
public class MainBadgeTest {
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** The main screen's own dot (the Me tab has a view of the same id). */
    private static TextView dot(MainActivity main) {
        ViewGroup root = (ViewGroup) main.findViewById(R.id.radio_group).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.msg_tips) {
                return (TextView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no dot");
    }

    private static TextView meCount(MainActivity main) {
        // the start's answers land before the tab's fragment is added
        StartSupport.quiet();
        ((RadioButton) main.findViewById(R.id.select4)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserFragment me = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("我");
        return (TextView) me.getView().findViewById(R.id.msg_tips);
    }

    private static void waitForText(final TextView view, final String text) {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void badgeCountsTheUnreadTheServerHolds() {
        final MainActivity main = StartSupport.startMain().get();
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot(main).getVisibility() == View.VISIBLE;
            }
        });
        waitForText(meCount(main), "3");
    }

    @Test
    public void anIMMessageRaisesTheCount() {
        SnsTestSupport.signIn("600");
        TIMManager.getInstance().setLoginSucceeds(true);
        MainActivity main = StartSupport.startMain().get();
        TextView count = meCount(main);
        waitForText(count, "3");

        ImTestSupport.receiveText("701", "在吗");
        waitForText(count, "4");
        assertEquals(View.VISIBLE, dot(main).getVisibility());
    }

    @Test
    public void aPushCountingMissingIMMessagesResetsTheServersCount() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        MainActivity main = StartSupport.startMain().get();
        Intent push = new Intent(main.getPackageName());
        push.putExtra("imNum", "5");
        push.putExtra("notificationNum", "2");
        push.putExtra("announcementNum", "1");
        main.sendBroadcast(push);
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("im.resetmsgnum") != null;
            }
        });
        // no conversation holds an unread message
        assertEquals("0", mServer.last("im.resetmsgnum").get("params[resetNum]"));
    }
}
