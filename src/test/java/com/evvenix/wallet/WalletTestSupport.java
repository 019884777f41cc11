package com.evvenix.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.UserManager;
import com.evvenix.bean.UserBean;
import com.evvenix.module.guess.ui.activity.GuessListActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.GuessRankSingleActivity;
import com.evvenix.module.guess.ui.activity.GuessRankTotalActivity;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.ui.activity.GameMemberActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.ui.activity.MyWalletActivity;
import com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet, task and guess tests share: the app's engine on the back-end stand-in with the
 * page slots filled as ApplicationInitHelper fills them (for the screens of the build now), the
 * bet and raid services, and opening a slot from a host page.
 */
public final class WalletTestSupport {
    /** The page that stands for the sign-in page (LoginActivity) in the slots. */
    public static final Class<?> SIGN_IN = Activity.class;

    private WalletTestSupport() {
    }

    /** The engine on the stand-in (or a recorder at base), slots filled, no user signed in. */
    public static void setUpApp(String base) {
        HashMap<Integer, Class> external = new HashMap<Integer, Class>();
        // slot 0 is LoginActivity, of the user part (not in this build yet): a plain page stands for it
        external.put(0, SIGN_IN);
        external.put(10, MyWalletActivity.class);
        external.put(13, DiscoverShopActivity.class);
        external.put(15, LuckyRecordActivity.class);
        external.put(16, DiamondRechargeActivity.class);
        external.put(17, GoldRechargeActivity.class);
        SnsTestSupport.setUpApp(new HashMap<Integer, Class>(), external);
        pointAt(base == null ? BackendStub.BASE_URL : base);

        HashMap<Integer, Class> guess = new HashMap<Integer, Class>();
        guess.put(2, GuessRecordActivity.class);
        guess.put(3, GuessRankSingleActivity.class);
        guess.put(4, GuessRankTotalActivity.class);
        HashMap<Integer, Class> guessEx = new HashMap<Integer, Class>();
        guessEx.put(5, TaskDetailActivity.class);
        guessEx.put(6, GuessListActivity.class);
        AppEngine.getInstance().getGuessHelper().init(guess, guessEx);

        HashMap<Integer, Class> user = new HashMap<Integer, Class>();
        user.put(9, GameMemberActivity.class);
        AppEngine.getInstance().getUserInfoHelper().init(user);

        // the tab names of the coin record, as UCM serves them
        UcmManager.getInstance().addDefaultMap("f_show_money_name", "钻石,金币,掌豆");
    }

    /**
     * The real app (the manifest's GameApplication has filled the slots and URLs) with every
     * service the part posts to at this base (a recorder's), or at the stand-in when null.
     */
    public static void useRealApp(String base) {
        BackendStub.start();
        if (base != null) {
            pointAt(base);
        }
    }

    /** Every service the part posts to, at this base. */
    public static void pointAt(String base) {
        SnsTestSupport.pointAt(base);
        InitHelper.initBetUrl(base + "bet/");
        InitHelper.initRaidUrl(base + "raid/");
    }

    public static void signIn(String userId, String phone) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(userId);
        user.setToken("token-" + userId);
        user.setNickname("玩家" + userId);
        user.setIs_vip("0");
        user.setPhone(phone);
        ((UserManager) AppEngine.getInstance().getUserInfoHelper()).saveUser(user);
    }

    /** A plain page the slots are opened from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page the host started next, checked to be of the class. */
    public static Intent started(Activity host, Class<?> expected) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pumps the main looper until the condition holds (answers come on real threads), for up to
     * 20 s: a cold start of the first test of a run is slow.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** Whether the page shows a text view with exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens page slot T.ex<slot> from a host page and returns the intent it started. */
    public static Intent openExternal(int slot, Bundle bundle, Class<?> expected) {
        Activity host = host();
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, slot, bundle);
        return started(host, expected);
    }
}
