package com.evvenix.module.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.gamebind.UserBindInfoManager;
import com.evvenix.module.user.R;
import com.evvenix.module.user.UserTestEnv;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.share.interfaces.ShareEnum;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 44, settings (the Me tab's setting row): the toggles keep their state, clearing with no
 * cache says so, the account row opens the account page, the about (job 45) and invite (job 46)
 * rows their pages,
 * and logging out (user.logout) clears
 * the signed-in user and the bound role and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MeTabHost mTab;
    private SettingActivity mSettings;

    @BeforeClass
    public static void backend() {
        UserTestEnv.backend();
    }

    @Before
    public void setUp() {
        UserTestEnv.start();
        // Logout and the account row need a signed-in user, and the invite title needs its id
        // 10001.
        UserTestEnv.signIn();
        mTab = Robolectric.buildActivity(MeTabHost.class).setup().get();
        // Opened from the tab's row as the app opens it, so the settings screen's result code can
        // be checked.
        mTab.findViewById(R.id.setting).performClick();
        mSettings = UserTestEnv.follow(mTab, SettingActivity.class);
    }

    @Test
    public void logoutClearsTheUser() {
        // A bound role is set first, so the later isBind check shows that logging out cleared it.
        UserBindInfoManager.rolename = "吃鸡小能手";
        mSettings.findViewById(R.id.logout).performClick();
        // The confirm dialog is shown only after idling; looked up earlier it would be missing.
        UserTestEnv.idle();
        // The right button of the base dialog confirms the logout.
        TextView confirm = (TextView) ShadowDialog.getLatestDialog().findViewById(com.evvenix.baseUI.R.id.dialog_right_btn);
        confirm.performClick();
        assertTrue(UserTestEnv.idleUntil(new UserTestEnv.Condition() {
            @Override
            public boolean holds() {
                return mSettings.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(mSettings).getResultCode());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertFalse(UserBindInfoManager.isBind());
    }

    @Test
    public void togglesCacheAndAccountRow() {
        mSettings.findViewById(R.id.hard_ware_setting).performClick();
        assertTrue(mSettings.findViewById(R.id.hard_ware_setting_arrow).isSelected());
        // The toggle is stored as the string "true"; the default "false" makes a missing write
        // fail here.
        assertEquals("true", mSettings.getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE)
                .getString("P_HARDWARE", "false"));

        // The static last-clear time is set to 0, so a value left by an earlier test in this
        // process cannot change what this click does.
        SettingActivity.mClearCacheTime = 0;
        mSettings.findViewById(R.id.clear_cache).performClick();
        assertEquals("没有缓存需要清理", ShadowToast.getTextOfLatestToast());

        mSettings.findViewById(R.id.account_setting).performClick();
        assertEquals(UserAccountActivity.class.getName(),
                shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 45, about us: the about row (user slot 0) shows the user and how long the app has been used. */
    @Test
    public void aboutRowShowsTheUsersDays() {
        mSettings.findViewById(R.id.about).performClick();
        AboutUsActivity about = UserTestEnv.follow(mSettings, AboutUsActivity.class);
        assertEquals("测试玩家", ((TextView) about.findViewById(com.evvenix.corelib.R.id.nickname)).getText().toString());
        // Only the prefix is checked, since the count of days after it depends on the clock.
        assertTrue(((TextView) about.findViewById(com.evvenix.corelib.R.id.use_time)).getText().toString()
                .startsWith("掌游宝已经陪伴您"));
    }

    /** Job 46, invite friends: the invite row (user slot 3) opens the page whose text carries the user's id. */
    @Test
    public void inviteRowOpensTheInvitationWithTheUsersId() {
        mSettings.findViewById(R.id.invite_layout).performClick();
        UserInviteActivity invite = UserTestEnv.follow(mSettings, UserInviteActivity.class);
        // Only the Moments share is checked; its title must carry the user id 10001.
        assertTrue(invite.getShareContent(ShareEnum.PlatformType.WX_MOMENTS).getTitle().contains("10001"));
    }
}
