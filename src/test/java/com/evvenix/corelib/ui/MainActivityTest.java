package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.R;
import com.evvenix.jdqs.AppFlashActivity;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.tinker.service.TinkerPatchDownloadService;
import com.androlua.LuaDownloadService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 4, the main screen: the launcher hands over to it with the recommend tab; each tab button
 * shows its own fragment (game, square, data by class name, me); back twice within two seconds
 * leaves the app; a theme change recolours the tabs; the first-use popup; the background tasks
 * three seconds after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    /** The start's answers land within the test, not in the next one's set-up. */
    @After
    public void quiet() {
        StartSupport.quiet();
    }

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.realcontent) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static Fragment choose(MainActivity main, int tab) {
        ((RadioButton) main.findViewById(tab)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(main);
    }

    @Test
    public void eachTabOpensItsOwnFragment() {
        MainActivity main = StartSupport.startMain().get();
        // the start's answers land before the Me tab's fragment is added
        StartSupport.quiet();
        assertTrue(((RadioButton) main.findViewById(R.id.select0)).isChecked());
        assertTrue(shown(main) instanceof NewsTabFragment);

        Fragment game = choose(main, R.id.select1);
        assertTrue(game instanceof GameFragment);
        assertEquals("游戏", game.getTag());
        assertTrue(choose(main, R.id.select2) instanceof SquareFragment);
        assertEquals("game.evvenix.pubg.militaryexploits.DataFragment",
                choose(main, R.id.select5).getClass().getName());
        Fragment me = choose(main, R.id.select4);
        assertTrue(me instanceof UserFragment);
        assertTrue(me.getArguments().getBoolean("is_personal_center"));

        // back to a tab already made: the same fragment is shown again
        assertTrue(choose(main, R.id.select1) == game);
        assertEquals(View.VISIBLE, main.findViewById(R.id.select2).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = StartSupport.startMain().get();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(main, "download").setSmallIcon(android.R.drawable.stat_sys_download).build());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TinkerPatchDownloadService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void nightThemeDimsTheTabsAndRecoloursThem() {
        MainActivity main = StartSupport.startMain().get();
        assertEquals(1f, main.findViewById(R.id.select1).getAlpha(), 0f);
        TextView gameTitle = (TextView) choose(main, R.id.select1).getView().findViewById(R.id.game_title);

        ThemeUtil.changeTheme(main, true);
        main.notifyThemeChange();
        assertEquals(0.5f, main.findViewById(R.id.select0).getAlpha(), 0f);
        assertEquals(0.5f, main.findViewById(R.id.select4).getAlpha(), 0f);
        assertEquals(main.getResources().getColor(R.color.t_1_night), gameTitle.getCurrentTextColor());

        ThemeUtil.changeTheme(main, false);
        main.notifyThemeChange();
        assertEquals(1f, main.findViewById(R.id.select1).getAlpha(), 0f);
    }

    @Test
    public void backgroundTasksStartThreeSecondsAfterTheStart() {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UcmManager.getInstance().getConfig("f_android_patch_usable"));
            }
        });
        // timed from the main screen's first showing (its delayed post waits for the window); how
        // far the rest of its setup moves the clock varies (frames)
        ActivityController<AppFlashActivity> splash = StartSupport.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).create();
        final long[] shown = new long[1];
        controller.get().getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown[0] = SystemClock.uptimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        MainActivity main = controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown[0] + 2900 - SystemClock.uptimeMillis()));
        assertFalse(main.getSharedPreferences("device_start", Context.MODE_PRIVATE).contains("app_start_time"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.getSharedPreferences("device_start", Context.MODE_PRIVATE).contains("app_start_time"));
        List<String> started = new ArrayList<String>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null;
                service = shadowOf(app).getNextStartedService()) {
            started.add(service.getComponent().getClassName());
        }
        // the Lua environment and, with UCM f_android_patch_usable 1, the patch check
        assertTrue(started.toString(), started.contains(LuaDownloadService.class.getName()));
        assertTrue(started.toString(), started.contains(TinkerPatchDownloadService.class.getName()));
    }

    @Test
    public void firstUsePopupShowsOnceForThreeSeconds() {
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UcmManager.getInstance().getConfig("f_launch_guide"));
            }
        });
        StartSupport.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(StartSupport.windowTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.core_main_tip)));
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("guide_user", Context.MODE_PRIVATE)
                .getString("guide", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(StartSupport.windowTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.core_main_tip)));

        StartSupport.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(StartSupport.windowTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.core_main_tip)));
    }
}
