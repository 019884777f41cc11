package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 29, fans and follows: another user's profile (external slot 1) → its fans label lists their
 * fans (user.myfans for that user); the Me tab's follows label lists mine (user.myattentions), and
 * a row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FansAndFollowsTest {
    private SnsTestSupport.Recorder mServer;
    private MainActivity mMain;
    private TemplateHelper mTiles;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void signedIn() throws Exception {
        mTiles = AppEngine.getInstance().getTemplateHelper();
        mMain = SnsTestSupport.startMain();
        mServer = new SnsTestSupport.Recorder();
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("10001");
    }

    @After
    public void close() {
        SnsTestSupport.closeAll();
        // the tiles helper keeps the main screen that made it: not one destroyed here
        AppEngine.getInstance().setTemplateHelper(mTiles);
        mServer.stop();
    }

    private static void waitForRows(final UserFanAndAttentionActivity page, final int rows) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) page.findViewById(R.id.user_list)).getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void anotherUsersFansFromTheirProfile() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "701");
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mMain, TopicHelper.EXTERNAL_PAGE_USERHOME, bundle);
        final UserCenterActivity profile = SnsTestSupport.next(mMain);
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("user.getotheruserinfo") != null && "20".equals(((TextView) profile
                        .findViewById(com.evvenix.module.sns.R.id.user_fans)).getText().toString());
            }
        });
        profile.findViewById(com.evvenix.module.sns.R.id.user_fans_lab).performClick();
        UserFanAndAttentionActivity fans = SnsTestSupport.next(profile);
        waitForRows(fans, 2);
        assertEquals("粉丝一号", ((ListView) fans.findViewById(R.id.user_list)).getAdapter().getItem(0));
        assertEquals("粉丝", fans.getTitle().toString());
        assertEquals("701", mServer.last("user.myfans").get("params[touserid]"));
    }

    @Test
    public void myFollowsFromTheMeTabOpenTheirProfile() {
        // the start's answers land before the tab's fragment is added (the unread count is handed
        // to the Me tab's fragment as soon as it exists)
        com.evvenix.jdqs.StartSupport.quiet();
        ((RadioButton) mMain.findViewById(com.evvenix.corelib.R.id.select4)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mMain.findViewById(R.id.user_follows_lab).performClick();
                return shadowOf(mMain).peekNextStartedActivity() != null;
            }
        });
        UserFanAndAttentionActivity follows = SnsTestSupport.next(mMain);
        waitForRows(follows, 1);
        ListView list = (ListView) follows.findViewById(R.id.user_list);
        assertEquals("关注的人", list.getAdapter().getItem(0));
        assertEquals("10001", mServer.last("user.myattentions").get("params[touserid]"));

        list.performItemClick(null, 0, 0);
        Intent profile = shadowOf(follows).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("30001", profile.getStringExtra("user_id"));
    }
}
