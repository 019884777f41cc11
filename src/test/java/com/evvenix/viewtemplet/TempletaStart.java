package com.evvenix.viewtemplet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertCacheUitl;
import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.evvenix.support.lib.ucm.UcmManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the template and advert tests share. The manifest's app does the start-up (server URLs of
 * assets/appConfig.json at the back-end stand-in, themes, image loader, page slots, advert
 * manager); here the storage is granted and mounted, and what a new process would not have yet
 * (MainActivity's template helper, the template list read earlier) is dropped.
 */
public final class TempletaStart {

    private TempletaStart() {
    }

    public static Application start() {
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next helper is made anew with the test's own activity.
        AppEngine.getInstance().setTemplateHelper(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Downloads and saved pictures need the external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Nulled so the template list is read again, not kept from an earlier test in this
        // process.
        resetStatic(ViewTempletUtils.class, "mViewTempletMap");
        resetStatic(ViewTempletUtils.class, "mFirstViewTemplet");
        return app;
    }

    /**
     * Waits for the remote config that the start-up loads from the back end (ucm.getconfig): a key
     * that only the server gives (a test's defaults are no answer).
     */
    public static void loadUcm() {
        pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UcmManager.getInstance().getConfig("f_config_service") != null;
            }
        });
    }

    /**
     * The phone's side of FileDownloader: Robolectric binds no service by itself, so the download
     * service is made here and handed to whoever binds to it (as the system does), and the
     * storage reports 1 GB free. On a phone the service runs in its own process with its own
     * message flow; here both sides share the library's one flow, which the service just took, so
     * it is given back to the app's side.
     */
    public static void bindDownloadService(Application app) {
        // Order matters: creating the service takes the library's message flow, so the receiver is
        // set back only after it.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        try {
            // The gate class is not public, so it is looked up by name and its constructor opened.
            Constructor<?> gate = Class.forName("com.liulishuo.filedownloader.MessageSnapshotGate").getDeclaredConstructor();
            gate.setAccessible(true);
            MessageSnapshotFlow.getImpl().setReceiver((MessageSnapshotFlow.MessageReceiver) gate.newInstance());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // 262144 blocks of ShadowStatFs's 4096 bytes: 262144 × 4096 = 1 GiB, as total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /**
     * Runs the main looper (back-end answers come on real threads) until the condition holds; the
     * clock moves on with it, so delayed messages (the download library's batching) are handled.
     */
    public static void pumpUntil(Callable<Boolean> condition) {
        try {
            // At most 400 rounds of 20 ms looper time plus 20 ms sleep: about 8 s on the looper
            // clock and 8 s of real waiting before it gives up.
            for (int i = 0; i < 400; i++) {
                // idleFor moves the clock by 20 ms and runs whatever falls due, delayed messages
                // included.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                // Gives the back-end threads time to post their answers before the next round.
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
        // EXACTLY fixes the size whatever the views ask for.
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
        // GONE and INVISIBLE views, and everything under them, are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels never count.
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
            // Sets a static field to null; a wrong name, a primitive field or a final field fails
            // the test with an AssertionError.
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The advert cache keeps the context it found when its class loaded (once a process), so the
     * adverts a test saved would be found by the tests after it: this empties the slots named.
     */
    public static void clearAdvertCache(String... aliases) {
        try {
            Field f = AdvertCacheUitl.class.getDeclaredField("mContext");
            f.setAccessible(true);
            Context context = (Context) f.get(null);
            for (String alias : aliases) {
                // commit writes at once, so the next test reads these slots empty.
                context.getSharedPreferences(alias, Context.MODE_PRIVATE).edit().clear().commit();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
