package com.evvenix.support.component.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Opening and closing pages. A request code below 0 opens the page without waiting for a result;
 * a context that is not an activity opens it in a new task.
 */
public class ActivityUtils {

    public static void next(Context context, Intent intent) {
        // -1 opens the page without waiting for a result.
        next(context, intent, -1);
    }

    public static void next(Context context, Intent intent, int requestCode) {
        // A null context or intent does nothing.
        if (context == null || intent == null) {
            return;
        }
        if (context instanceof Activity) {
            // 0 is a valid request code and waits for a result; only a negative code skips it.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // The caller's intent is changed. Without an activity there is nothing to get a
            // result, so requestCode is ignored here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void next(Context context, Class<?> cls) {
        next(context, cls, null, -1);
    }

    public static void next(Context context, Class<?> cls, int requestCode) {
        next(context, cls, null, requestCode);
    }

    public static void next(Context context, Class<?> cls, Bundle bundle) {
        next(context, cls, bundle, -1);
    }

    public static void next(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // A null context or class does nothing.
        if (context == null || cls == null) {
            return;
        }
        next(context, buildIntent(new Intent(context, cls), bundle), requestCode);
    }

    /** Opens the page named by its class name. */
    public static void next(Context context, String className, Bundle bundle) {
        next(context, className, bundle, -1);
    }

    public static void next(Context context, String className, Bundle bundle, int requestCode) {
        if (context == null || className == null) {
            return;
        }
        // setClassName with a context uses this app's package, so the class must belong to this
        // app.
        next(context, buildIntent(new Intent().setClassName(context, className), bundle), requestCode);
    }

    private static Intent buildIntent(Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /** Opens the page with the shared-element transition of the given view, where supported. */
    public static void nextWithTransition(Activity activity, Intent intent, View sharedView, String transitionName) {
        if (activity == null || intent == null) {
            return;
        }
        // Shared-element transitions need LOLLIPOP (API 21). Below it, or without a view, the page
        // opens plainly.
        if (sharedView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // transitionName must match the transition name of the shared view in the opened page
            // for the animation to run.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedView, transitionName);
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void nextWithTransition(Context context, String className, Bundle bundle, View sharedView,
            String transitionName) {
        if (context == null || className == null) {
            return;
        }
        Intent intent = buildIntent(new Intent().setClassName(context, className), bundle);
        if (context instanceof Activity) {
            nextWithTransition((Activity) context, intent, sharedView, transitionName);
        } else {
            // Without an activity there is no transition; the page opens in a new task.
            next(context, intent);
        }
    }

    public static void goBack(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Closes the page with the result code and the bundle (if any) as the result's extras. */
    public static void goBackWithResult(Activity activity, int resultCode, Bundle bundle) {
        if (activity == null) {
            return;
        }
        // The result always carries an Intent, even an empty one, so the caller never gets null
        // data.
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        // The result must be set before finish, or it doesn't reach the caller.
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
