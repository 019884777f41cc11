package com.evvenix.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.base.UserManager;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wallet, task and guess tests share: the real app (its page slots as
 * ApplicationInitHelper fills them) with the part's services at the stand-in or a recorder, a
 * signed-in user, and opening a slot from a host page.
 */
public final class WalletTestSupport {
    /** The sign-in page of slot T.ex0 / G.ex0. */
    public static final Class<?> SIGN_IN = LoginActivity.class;

    private WalletTestSupport() {
    }

    /**
     * The real app (the manifest's GameApplication has filled the slots and URLs) with the part's
     * services at this base (a recorder's), or at the stand-in when null; no user signed in.
     */
    public static void setUpApp(String base) {
        BackendStub.start();
        if (base != null) {
            pointAt(base);
        }
        // the tab names of the coin record, as UCM serves them
        UcmManager.getInstance().addDefaultMap("f_show_money_name", "钻石,金币,掌豆");
    }

    /**
     * Forgets what the real app's start leaves in the singletons that outlive a test (the other
     * parts' tests run on a plain Application): the remote config it loaded (UcmManager starts
     * again from an empty saved config and a config service that does not answer) and its IM
     * login, which the signed-in user set going.
     */
    public static void forgetAppState() {
        TIMHelper.getInstance().doLogout();
        Application app = RuntimeEnvironment.getApplication();
        // Saved before init below, so the new config starts empty.
        app.getSharedPreferences("ucm_config", Context.MODE_PRIVATE).edit().putString("config", "{}").commit();
        // Nothing answers at port 1, so no server config reaches later tests.
        URLHelper.UCM_API_URL = "http://127.0.0.1:1/";
        // Must follow the two lines above: init starts from the saved config and this URL.
        UcmManager.getInstance().init(app);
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
        // Token and nickname are made from the id, so one user id always gives the same user.
        user.setToken("token-" + userId);
        user.setNickname("玩家" + userId);
        user.setIs_vip("0");
        user.setPhone(phone);
        ((UserManager) AppEngine.getInstance().getUserInfoHelper()).saveUser(user);
    }

    /** A plain page the slots are opened from. */
    public static Activity host() {
        // A new host each call, so its next started activity is only what this call starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The page the host started next, checked to be of the class. */
    public static Intent started(Activity host, Class<?> expected) {
        // Takes the intent off the host's queue; a second call sees the next one, or fails on
        // none.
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
            // A 20 000 ms deadline on the real clock.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                // idle() runs only what is due now and does not move the looper clock on, unlike
                // TempletaStart.pumpUntil.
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
        // isShown is false when any ancestor is not visible; the text must match exactly. The
        // first match ends the search.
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
