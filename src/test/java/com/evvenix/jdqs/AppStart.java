package com.evvenix.jdqs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the real app in Robolectric. The Application named in the manifest,
 * then the launcher from the package manager, its 500 ms, then each activity a finishing screen hands over to;
 * prints the texts the last screen shows (and those of windows over it) and saves a PNG of it to app/target/start.png (app/<build.name>/ with -Dbuild.name).
 * Not a test (no "Test" in its name): run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The back end listens before Robolectric creates the Application, whose start-up posts its first requests. */
    @BeforeClass
    public static void backend() throws Exception {
        BackendStub.start();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = open(launch);
        // At most five hand-overs are followed, so screens that keep handing over to each other
        // can't loop forever.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // a screen that hands over (finishes) is followed; what opens on top of a screen that
            // stays (permission request, guide) is only named
            while (next != null && !activity.isFinishing()) {
                System.out.println("[start] " + activity.getClass().getSimpleName() + " also opened " + next);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // No screen was started by a finishing one: the current screen is the last.
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts(decor, new ArrayList<String>())) {
            System.out.println("[start] text: " + text);
        }
        // windows over the screen that show texts (splash advert, dialogs, popups)
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Skips the screen already printed, hidden windows, and those of the launcher, which
            // has already handed over.
            if (root != null && root != decor && root.isShown() && !name.contains(launch.getComponent().getClassName())) {
                // Window names carry the owner before the first '/'. A name without one, or
                // starting with one, is kept whole.
                String owner = name.indexOf('/') > 0 ? name.substring(0, name.indexOf('/')) : name;
                for (String text : texts(root, new ArrayList<String>())) {
                    System.out.println("[start] over it (" + owner + "): " + text);
                }
            }
        }
        saveScreen(decor, new File(buildDir(), "start.png"));
    }

    /** The build's folder (app/target, or app/<build.name>): the one holding the resources apk. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        InputStream in = AppStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
        try {
            config.load(in);
        } finally {
            in.close();
        }
        // android_resource_apk names the resources apk of the build; its folder is the build's
        // folder.
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] opening " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Thirty rounds move the clock by 3 s, past the 500 ms hand-over. The 20 ms real waits let
        // answers from network threads reach the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return activity;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            Rect r = new Rect();
            CharSequence text = ((TextView) view).getText();
            // Only non-blank texts with a visible area on screen are kept. Each is trimmed and has
            // its newlines turned to spaces, so it prints as one line.
            if (view.getGlobalVisibleRect(r) && !r.isEmpty() && text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void saveScreen(View decor, File file) throws Exception {
        // The screen is measured and laid out at exactly 480×800, the size of the bitmap it is
        // drawn into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless; the quality argument has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("[start] saved " + file.getAbsolutePath());
    }
}
