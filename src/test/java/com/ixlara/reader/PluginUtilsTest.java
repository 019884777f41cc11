/*
 * Robolectric tests of the reader plug-in's start, its update swap and the margin banner's thread
 * handling. The two PluginUtils tests call startSDK and then poll for a toast, because the outcome
 * only shows after startSDK returns. The banner test instead polls a hierarchy listener for a
 * child removal. Each poll idles the main looper between sleeps so that posted work gets to run.
 */
package com.ixlara.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixlara.reader.ads.MarginBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** The reader plug-in entry, as ImreadHelper.init starts it. */
@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {

    /**
     * Gives up after 100 rounds of 20 ms, about two seconds, without failing; the caller's
     * assertion then reports the missing toast.
     */
    private static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startWithoutThePluginTellsTheUserItFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        PluginUtils pluginUtils = new PluginUtils(app);
        // With no plug-in APK in place, starting these two activities under the app's own package
        // has to fail.
        pluginUtils.startSDK(pkg + ".com.evvenix.module.user.account.WoquBlankLoginActivity",
                pkg + ".com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity", "", "");
        waitForToast();

        assertEquals("阅读插件加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(PluginUtils.loadedOK);
        // A failed load must not have started any activity.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // nothing was copied, so the copy is tried again at the next start
        assertEquals(0, app.getSharedPreferences("imread_plugin_config", 0).getInt("sdk_version", 0));
    }

    @Test
    public void aDownloadedUpdateReplacesThePluginBeforeLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores version 1 under the same preference key that the first test reads, as if an
        // earlier start had already copied the plug-in.
        app.getSharedPreferences("imread_plugin_config", 0).edit().putInt("sdk_version", 1).commit();
        File apk = new File(app.getFilesDir(), "imread.apk");
        File update = new File(app.getFilesDir(), "imread.apk.update");
        FileOutputStream out = new FileOutputStream(update);
        // "not an apk" is 10 bytes in UTF-8, so the length check below shows that the update's
        // bytes became imread.apk.
        out.write("not an apk".getBytes("UTF-8"));
        out.close();

        new PluginUtils(app).startSDK();
        waitForToast();

        // The swap consumes the update file: it is gone, and the APK now holds its 10 bytes.
        assertFalse(update.exists());
        assertEquals(10, apk.length());
        // the update is no plug-in APK, so the reader does not open
        assertEquals("阅读插件加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerThatGetsNoAdvertsIsClearedOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // One placeholder child, so the container has a view to remove.
        container.addView(new View(activity));
        activity.setContentView(container);
        // AtomicReference makes a value set on another thread visible to the polling test thread.
        final AtomicReference<Thread> removedOn = new AtomicReference<Thread>();
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                removedOn.set(Thread.currentThread());
            }
        });

        // no advert server answers here, so the banner gets no list
        new MarginBannerView(activity, container).load("1");
        // Up to 1000 rounds of 20 ms, about 20 seconds, because the advert request has to fail
        // first.
        for (int i = 0; i < 1000 && removedOn.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes only if the removal ran on the main looper's thread and not on a background
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), removedOn.get());
    }
}
