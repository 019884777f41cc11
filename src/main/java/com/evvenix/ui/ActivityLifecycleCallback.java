/*
 * Tracks whether the app is in the foreground by counting activities that are started but not yet
 * stopped. Only the start and stop callbacks change the count, and those two methods and both
 * queries synchronize on the same object.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, to tell whether the app is in the foreground.
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final Application mApplication;
    /**
     * Started but not yet stopped activities; kept at zero or above.
     */
    private int mStarted = 0;

    public ActivityLifecycleCallback(Application application) {
        mApplication = application;
    }

    public synchronized boolean isForeground() {
        return mStarted > 0;
    }

    /**
     * Always the exact opposite of isForeground.
     */
    public synchronized boolean isBackground() {
        return mStarted <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives with no matching
        // start, for example for an activity started before this callback was registered.
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
