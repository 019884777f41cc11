package com.evvenix.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.UserManager;
import com.evvenix.bean.UserBean;
import com.evvenix.corelib.R;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;
import com.evvenix.module.user.ui.activity.VipPayActivity;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The start-up the user part's screens rest on, as ApplicationInitHelper.init does it: engine,
 * themes, image loader, server URLs at the back-end stand-in, the UCM switches, and the page slots
 * (T.in, T.ex, U) of this part's screens.
 */
public final class UserTestEnv {

    private UserTestEnv() {
    }

    public static void start() {
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        GameApplicationContext.mContext = app;
        GameApplicationContext.mApp = app;
        AppEngine.getInstance().init(app);
        ThemeUtil.init(app, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        String base = BackendStub.BASE_URL;
        InitHelper.initServerUrl(base + "server/");
        InitHelper.initUserUrl(base + "user/");
        InitHelper.initUpLoadUrl(base + "upload/");
        InitHelper.initOpenSdkURL(base + "opensdk/");
        InitHelper.initGameCenterUrl(base + "gamecenter/");
        InitHelper.initUcmUrl(base + "ucm/");

        HashMap<Integer, Class> maps = new HashMap<Integer, Class>();
        HashMap<Integer, Class> webMaps = new HashMap<Integer, Class>();
        maps.put(4, UserFanAndAttentionActivity.class);
        maps.put(5, UserInfoActivity.class);
        webMaps.put(0, LoginActivity.class);
        webMaps.put(3, GameBindActivity.class);
        webMaps.put(11, UserAccountActivity.class);
        webMaps.put(19, VipIntroduceActivity.class);
        webMaps.put(20, VipPayActivity.class);
        webMaps.put(22, GetVertifyCodeActivity.class);
        TopicHelper topicHelper = new TopicHelper();
        topicHelper.init(maps, webMaps);
        AppEngine.getInstance().setTopicHelper(topicHelper);

        HashMap<Integer, Class> userMaps = new HashMap<Integer, Class>();
        userMaps.put(0, AboutUsActivity.class);
        userMaps.put(3, UserInviteActivity.class);
        userMaps.put(8, UserInfoActivity.class);
        UserManager userHelper = new UserManager(app);
        userHelper.init(userMaps);
        AppEngine.getInstance().setUserHelper(userHelper);

        // The UCM switches these screens read, as the back end's ucm.getconfig gives them; set as
        // defaults, so the shared UcmManager keeps no loaded values for other test classes.
        String[] switches = {"f_game_bind", "f_config_myvip", "f_config_mywallet", "f_config_game", "f_config_task",
                "f_config_guess", "f_switch_news_videoLive", "f_verify_thirdLogin", "f_daynight_switch"};
        for (String key : switches) {
            UcmManager.getInstance().addDefaultMap(key, "1");
        }
    }

    /** Signs in the back end's test user (user.login's answer) as a sign-in saves it. */
    public static UserBean.UserMasterBean signIn() {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("10001");
        user.setToken("tok-10001");
        user.setNickname("测试玩家");
        user.setSex(1);
        user.setCity("上海");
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
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + started);
        }
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Runs the main looper a little while the back end's answers come in. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds (about 10 s at most). */
    public static boolean idleUntil(Condition condition) {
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
