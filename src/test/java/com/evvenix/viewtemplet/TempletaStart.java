package com.evvenix.viewtemplet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.corelib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What ApplicationInitHelper.init sets up for the template and advert screens, done the same way
 * while GameApplication can't run yet: the server URLs of assets/appConfig.json (the back-end
 * stand-in), the storage folders, the themes, the image loader and the page slots (the slots the
 * tests follow are given). Singletons a start creates are dropped first, as in a new process.
 */
public final class TempletaStart {

    private TempletaStart() {
    }

    public static Application start(HashMap<Integer, Class> pageSlots, HashMap<Integer, Class> externalSlots) {
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        GameApplicationContext.mContext = app;
        GameApplicationContext.mApp = app;
        AppEngine.getInstance().init(app);
        AppEngine.getInstance().setTemplateHelper(null);
        AppEngine.getInstance().setAdvertHelper(null);
        String base = BackendStub.BASE_URL;
        InitHelper.initServerUrl(base + "server/");
        InitHelper.initUcmUrl(base + "ucm/");
        InitHelper.initAdvertURL(base + "advert/");
        InitHelper.initAppPathName("jdqs");
        InitHelper.initAppName("jdqs");
        ThemeUtil.init(app, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        TopicHelper topicHelper = new TopicHelper();
        topicHelper.init(pageSlots == null ? new HashMap<Integer, Class>() : pageSlots,
                externalSlots == null ? new HashMap<Integer, Class>() : externalSlots);
        AppEngine.getInstance().setTopicHelper(topicHelper);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resetStatic(ViewTempletUtils.class, "mViewTempletMap");
        resetStatic(ViewTempletUtils.class, "mFirstViewTemplet");
        return app;
    }

    /**
     * Runs the main looper (back-end answers come on real threads) until the condition holds.
     */
    public static void pumpUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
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

    /**
     * Lays the activity's window out at 480x800, as a phone screen shows it.
     */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /**
     * The texts of the shown text views under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void resetStatic(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
