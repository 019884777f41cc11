package game.evvenix.pubg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.jdqs.StartSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the pubg tests share: the app set up as start-up sets it (server URL at the back-end
 * stand-in), the data tab reached from the launcher, and waiting for the back end.
 */
public final class PubgTestSupport {

    private PubgTestSupport() {
    }

    public static void setUpApp() {
        // start() ignores repeat calls, so every test may call this.
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        GameApplicationContext.mContext = app;
        GameApplicationContext.mApp = app;
        AppEngine.getInstance().init(app);
        InitHelper.initServerUrl(BackendStub.BASE_URL + "server/");
    }

    /** The app started from its launcher, and the main screen's data tab (tab 5) chosen. */
    public static FragmentActivity openDataTab() throws Exception {
        MainActivity main = StartSupport.startMain().get();
        ((RadioButton) main.findViewById(com.evvenix.corelib.R.id.select5)).performClick();
        // Lets the work posted by the click run before the caller looks at the screen.
        idle();
        return main;
    }

    /** Runs the main looper (and the back end's threads) until the condition holds, or 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms is about 10 s, not counting the time idle() takes. On a timeout this
        // returns without failing, so callers assert after it.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last run of the looper, so the caller's assertion sees the newest state.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity the given one started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent; a second call gives the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is opened", intent);
        // The cast is unchecked. If the caller's type differs from the started class, the failure
        // comes as a ClassCastException at the caller's assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Measures and lays out the screen at 480x3000, as a draw would (lists make their rows). */
    public static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    /** The texts of the TextViews under the view that are shown, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all of its children, even visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so empty labels do not shift the positions in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
