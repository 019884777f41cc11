package com.evvenix.support.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.evvenix.support.component.util.LogTool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands posted events to the registered subscribers: each public one-argument method named
 * "onEvent" whose parameter takes the event is called on the posting thread, each
 * "onEventMainThread" one on the main thread.
 */
public class EventBus {

    /**
     * Delivery is by reflection on each post, so there is no per-class method cache. A
     * subscriber's methods are looked up again every time.
     */
    private static final String TAG = "EventBus";
    private static EventBus sDefault;

    private final List<Object> mSubscribers = new ArrayList<Object>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    /**
     * A subscriber already held (by equals) is not added twice, so it gets each event once per
     * matching method.
     */
    public void register(Object subscriber) {
        synchronized (mSubscribers) {
            if (!mSubscribers.contains(subscriber)) {
                mSubscribers.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    /**
     * A null event reaches no one, because isInstance(null) is false for every parameter type.
     */
    public void post(final Object event) {
        List<Object> subscribers;
        // Delivery works on a copy taken under the lock. Subscribers may then register or
        // unregister from inside a handler without disturbing this loop, and no handler runs while
        // the lock is held.
        synchronized (mSubscribers) {
            subscribers = new ArrayList<Object>(mSubscribers);
        }
        for (final Object subscriber : subscribers) {
            // getMethods gives only public methods, inherited ones included. A parameter of a
            // supertype (e.g. Object) also receives the event, and every matching method on the
            // subscriber is called.
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    invoke(method, subscriber, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    // This is queued even when posting from the main thread, so it runs after post
                    // returns. It still runs if the subscriber unregisters in between.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, subscriber, event);
                        }
                    });
                }
            }
        }
    }

    /**
     * Anything the handler throws is logged here and not passed to the poster, so one failing
     * subscriber does not stop delivery to the rest.
     */
    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (Exception e) {
            LogTool.e(TAG, method.getName() + " of " + subscriber.getClass().getName() + " failed: " + e);
        }
    }
}
