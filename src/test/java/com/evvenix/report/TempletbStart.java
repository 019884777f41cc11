package com.evvenix.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.UserManager;
import com.evvenix.corelib.R;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The part of the app's start-up (ApplicationInitHelper.init) that the report, feedback, share
 * and tinker screens use, done the same way while GameApplication can't run yet: the server
 * URLs of assets/appConfig.json (the back-end stand-in), the storage folders, the themes and the
 * page slots. Each test is a new start, so singletons a start creates are dropped first.
 */
public final class TempletbStart {

    private TempletbStart() {
    }

    public static Application start(HashMap<Integer, Class> userSlots, HashMap<Integer, Class> externalSlots) {
        BackendStub.start();
        resetSingleton(UcmManager.class, "sInstance");
        resetSingleton(AppUpgradeManager.class, "sInstance");
        Application app = RuntimeEnvironment.getApplication();
        GameApplicationContext.mContext = app;
        GameApplicationContext.mApp = app;
        AppEngine.getInstance().init(app);
        String base = BackendStub.BASE_URL;
        InitHelper.initServerUrl(base + "server/");
        InitHelper.initUcmUrl(base + "ucm/");
        InitHelper.initUserUrl(base + "user/");
        InitHelper.initUpLoadUrl(base + "upload/");
        InitHelper.initVideoWorkerUrl(base + "videoworker/");
        InitHelper.initFeedBackUrl(base + "feedback/");
        InitHelper.initGameCenterUrl(base + "gamecenter/");
        InitHelper.initReportUrl(base + "report/");
        InitHelper.initAppPathName("jdqs");
        InitHelper.initAppName("jdqs");
        ThemeUtil.init(app, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
        UserManager userHelper = new UserManager(app);
        userHelper.init(userSlots == null ? new HashMap<Integer, Class>() : userSlots);
        AppEngine.getInstance().setUserHelper(userHelper);
        TopicHelper topicHelper = new TopicHelper();
        topicHelper.init(new HashMap<Integer, Class>(),
                externalSlots == null ? new HashMap<Integer, Class>() : externalSlots);
        AppEngine.getInstance().setTopicHelper(topicHelper);
        return app;
    }

    /**
     * UCM remote config as the start-up loads it, from the back end.
     */
    public static void loadUcm(Application app) {
        UcmManager.getInstance().init(app);
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcmManager.getInstance().getConfig("f_config_upgradeApp") != null;
            }
        });
    }

    /**
     * Runs the main looper (back-end answers come on real threads) until the condition holds.
     */
    public static void pumpUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    private static void resetSingleton(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
