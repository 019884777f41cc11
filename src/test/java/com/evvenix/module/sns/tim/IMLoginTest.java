package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evvenix.SNSHelper;
import com.evvenix.base.AppEngine;

import com.evvenix.base.TopicHelper;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * IM login (job 32): with a signed-in user the app asks its server for the IM signature
 * (im.getimsig) and logs in to the IM with it; the other pages hear it (LOGIN, MSG broadcasts).
 * No IM user exists here unless the test sets one: then the login fails and a later attempt asks
 * again; a guest asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class IMLoginTest extends RecordedBackendTest {
    private final List<String> mHeard = new ArrayList<String>();

    @Override
    protected Map<Integer, Class> externalPages() {
        Map<Integer, Class> pages = new HashMap<Integer, Class>();
        pages.put(TopicHelper.EXTERNAL_PAGE_MESSAGE_ACTIVITY, MessageActivity.class);
        return pages;
    }

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter(TIMHelper.TIM_ACTION_LOGIN);
        filter.addAction(TIMHelper.TIM_ACTION_MSG);
        filter.addAction(TIMHelper.TIM_ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mHeard.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        ImTestSupport.reset();
    }

    @Test
    public void theMessageCentreLogsTheSignedInUserInToTheIM() {
        SnsTestSupport.signIn("600");
        TIMManager.getInstance().setLoginSucceeds(true);
        ImTestSupport.startIM();
        MessageCentreTest.openFromSlot();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TIMHelper.getInstance().isLogin();
            }
        });
        assertEquals(1, mServer.count("im.getimsig"));
        assertEquals("600", TIMManager.getInstance().getLoginUser());
        assertTrue(mHeard.contains(TIMHelper.TIM_ACTION_LOGIN));

        ImTestSupport.receiveText("701", "在吗");
        SnsTestSupport.settle();
        assertTrue(mHeard.contains(TIMHelper.TIM_ACTION_MSG));

        TIMHelper.getInstance().logoutIM();
        SnsTestSupport.settle();
        assertFalse(TIMHelper.getInstance().isLogin());
        assertTrue(mHeard.contains(TIMHelper.TIM_ACTION_LOGOUT));
    }

    @Test
    public void withoutAnIMUserTheLoginFailsAndIsTriedAgainLater() {
        SnsTestSupport.signIn("600");
        ImTestSupport.startIM();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("im.getimsig") == 1;
            }
        });
        SnsTestSupport.settle();
        assertFalse(TIMHelper.getInstance().isLogin());
        assertFalse(mHeard.contains(TIMHelper.TIM_ACTION_LOGIN));

        MessageCentreTest.openFromSlot();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.count("im.getimsig") == 2;
            }
        });
        SnsTestSupport.settle();
        assertFalse(TIMHelper.getInstance().isLogin());
    }

    @Test
    public void aGuestDoesNotAskForASignature() {
        ImTestSupport.startIM();
        MessageCentreTest.openFromSlot();
        SnsTestSupport.settle();
        assertEquals(0, mServer.count("im.getimsig"));
        assertFalse(TIMHelper.getInstance().isLogin());
    }

    @Test
    public void aUserPutOffIsAskedAndMayLeaveTheIMOffUntilAskedAgain() {
        SNSHelper sns = new SNSHelper();
        sns.init(new HashMap<Integer, Class>(), new HashMap<Integer, Class>(externalPages()));
        AppEngine.getInstance().setTopicHelper(sns);
        SnsTestSupport.signIn("600");
        TIMManager.getInstance().setLoginSucceeds(true);
        ImTestSupport.startIM();
        MessageCentreTest.openFromSlot();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TIMHelper.getInstance().isLogin();
            }
        });

        TIMManager.getInstance().forceOffline();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TIMHelper.getInstance().isLogin());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("在另一台设备登录了聊天"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TIMHelper.getInstance().isLaterIM());
        assertTrue(mHeard.contains(TIMHelper.TIM_ACTION_LOGOUT));

        // "Later": the pages' login does nothing, only a forced one logs in again.
        final int asked = mServer.count("im.getimsig");
        AppEngine.getInstance().getTopicHelper().loginIM();
        SnsTestSupport.settle();
        assertEquals(asked, mServer.count("im.getimsig"));
        AppEngine.getInstance().getTopicHelper().forceLoginIM();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TIMHelper.getInstance().isLogin();
            }
        });
        assertEquals(asked + 1, mServer.count("im.getimsig"));
        assertFalse(TIMHelper.getInstance().isLaterIM());
    }
}
