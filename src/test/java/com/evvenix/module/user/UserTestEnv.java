package com.evvenix.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBean;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.Robolectric;

/**
 * What the user part's tests share. The manifest's app does the start-up (ApplicationInitHelper.init:
 * server URLs at the back-end stand-in, themes, image loader, page slots); these wait for its
 * remote config, sign in the back end's test user, and follow the screens opened.
 */
public final class UserTestEnv {

    private UserTestEnv() {
    }

    /** Before the class: the stand-in the app's start-up posts to (ucm.getconfig, ads.config...). */
    public static void backend() {
        // Started before the class, so the app's start-up requests have somewhere to go.
        BackendStub.start();
    }

    /** Waits for the start-up's remote config (ucm.getconfig): the switches these screens read. */
    public static void start() {
        BackendStub.start();
        if (!idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // f_game_bind set to "1" is taken as the sign that the remote config has arrived.
                return "1".equals(UcmManager.getInstance().getConfig("f_game_bind"));
            }
        })) {
            // A missing config fails the setup here rather than in each screen's checks.
            throw new AssertionError("no remote config from the start-up");
        }
    }

    /** Signs in the back end's test user (user.login's answer) as a sign-in saves it. */
    public static UserBean.UserMasterBean signIn() {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        // The id and token of the back end's test user.
        user.setUser_id("10001");
        user.setToken("tok-10001");
        user.setNickname("测试玩家");
        user.setSex(1);
        user.setCity("上海");
        // An empty phone makes the account page show the phone as unbound, which BindPhoneTest
        // starts from.
        user.setPhone("");
        user.setCreated("2018-01-01 10:00:00");
        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
        return user;
    }

    /** A plain screen that the slots are opened from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that the host started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // The null check comes first, so a missing start is reported instead of failing in
        // getComponent.
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + started);
        }
        // Building from the started intent hands its extras to the activity.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Runs the main looper a little while the back end's answers come in. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep lets background threads deliver their answers before the next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch clears.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds (about 10 s at most). */
    public static boolean idleUntil(Condition condition) {
        // 500 rounds of about 20 ms each is about 10 s.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.holds()) {
                return true;
            }
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }
}
