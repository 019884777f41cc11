/*
 * Keeps one shared list of weak references to update listeners and passes each update to the live
 * ones. add and notifyObserver lock the same instance. notifyObserver copies the live listeners
 * under the lock and calls them after releasing it, so a listener that calls add during its
 * callback changes only the list and not the copy being walked.
 */
package com.evvenix.base;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells the registered listeners that the local data package was updated. Listeners are held
 * weakly, so a screen that is gone drops out by itself.
 */
public class DataObserverManager {
    private static DataObserverManager mInstance;
    /**
     * Entries whose referent was collected stay here until the next notifyObserver removes them.
     */
    private final List<WeakReference<DataObserverListener>> mListeners = new ArrayList<WeakReference<DataObserverListener>>();

    public static synchronized DataObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataObserverManager();
        }
        return mInstance;
    }

    public synchronized void add(DataObserverListener listener) {
        for (WeakReference<DataObserverListener> ref : mListeners) {
            // Identity check, so adding the same listener twice keeps a single entry. Cleared
            // references are skipped here, not removed.
            if (ref.get() == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<DataObserverListener>(listener));
    }

    public void notifyObserver(String updateWay) {
        List<DataObserverListener> listeners = new ArrayList<DataObserverListener>();
        synchronized (this) {
            Iterator<WeakReference<DataObserverListener>> it = mListeners.iterator();
            while (it.hasNext()) {
                DataObserverListener listener = it.next().get();
                // A cleared reference means the listener was collected, so its entry is dropped
                // during the same walk through the list.
                if (listener == null) {
                    it.remove();
                } else {
                    listeners.add(listener);
                }
            }
        }
        // Runs outside the lock, so a slow listener does not block add, and a listener removed
        // meanwhile is still called this time.
        for (DataObserverListener listener : listeners) {
            listener.observerUpData(updateWay);
        }
    }
}
