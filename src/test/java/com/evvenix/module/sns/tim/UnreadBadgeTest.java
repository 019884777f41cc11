package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.tim.utils.MessageHelper;
import com.evvenix.module.sns.tim.utils.OnMessageCountGet;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The unread badge (job 5), set up as MainActivity sets it up: on each IM broadcast (LOGIN, MSG,
 * LOGOUT) MessageHelper sums the unread of the system boxes (messagegroup.list) and of every IM
 * conversation and hands the sum to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest extends RecordedBackendTest {
    private volatile int mCount = -1;

    @Before
    public void setUpLikeMainActivity() throws Exception {
        ImTestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        MessageHelper.INSTANCE.Init(app);
        MessageHelper.INSTANCE.setOnMessageCountGet(new OnMessageCountGet() {
            @Override
            public void onGet(int count) {
                mCount = count;
            }
        });
        IntentFilter filter = new IntentFilter(TIMHelper.TIM_ACTION_LOGIN);
        filter.addAction(TIMHelper.TIM_ACTION_MSG);
        filter.addAction(TIMHelper.TIM_ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageHelper.INSTANCE.getAllUnreadMessage();
            }
        }, filter);
        SnsTestSupport.signIn("600");
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
    }

    private void waitForCount(final int count) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mCount == count;
            }
        });
    }

    @Test
    public void sumsTheBoxesAndTheConversationsOnEachIMBroadcast() {
        TIMManager.getInstance().setLoginSucceeds(true);
        ImTestSupport.startIM();
        // LOGIN: 2 replies + 1 announcement.
        waitForCount(3);
        ImTestSupport.receiveText("701", "在吗");
        ImTestSupport.receiveText("702", "开黑");
        // MSG: and 2 IM messages.
        waitForCount(5);
    }

    @Test
    public void withoutTheServerOnlyTheConversationsCount() {
        TIMManager.getInstance().setLoginSucceeds(true);
        ImTestSupport.startIM();
        waitForCount(3);
        // the LOGIN broadcasts' other answers land first, not after the dead server's
        StartSupport.quiet();
        SnsTestSupport.pointAt("http://127.0.0.1:9/");
        ImTestSupport.receiveText("701", "在吗");
        waitForCount(1);
    }
}
